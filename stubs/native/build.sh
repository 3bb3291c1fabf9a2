#!/bin/bash
# Builds the stand-in libjimi-controller-cq.so (see jimi-controller-cq.c) into the directory $1.
set -euo pipefail
out="${1:?usage: build.sh OUTPUT_DIR}"
jdk="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" \
    -o "$out/libjimi-controller-cq.so" "$(dirname "$0")/jimi-controller-cq.c"
