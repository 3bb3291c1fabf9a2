/*
 * Three enums whose getValue() numbers are what Dtask's int fields store; no lookup from a number
 * back to an enum is defined here.
 */
package com.melsanor.tdownload.Enum;

/**
 * 下载任务的取值，getValue() 为数据库中存储的值
 */
public final class TaskMode {

    private TaskMode() {
    }

    /**
     * 任务状态：0 等待/暂停，1 下载中，2 完成，3 失败
     */
    public enum Status {
        WAIT(0), DOWNLOADING(1), FINISH(2), FAILE(3);

        private final int value;

        Status(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 允许下载的网络条件，0 为任意网络（数据库默认值）
     */
    public enum Condition {
        /**
         * ALL is the only condition defined.
         */
        ALL(0);

        private final int value;

        Condition(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 开关取值，1 为是（showui 的数据库默认值），0 为否
     */
    public enum Action {
        /**
         * TRUE is declared first, so ordinal() is the reverse of getValue(); only getValue() gives
         * the stored number.
         */
        TRUE(1), FALSE(0);

        private final int value;

        Action(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
