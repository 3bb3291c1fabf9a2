/*
 * Receives a broadcast that carries a sequence number and an error code, looks up an a_2 entry for
 * that sequence through f.a().a(sequence), and passes the code with the entry's a and b fields to
 * its TagAliasCallback c. The intent's action picks one of two branches: when it equals
 * strings[2], b_2.b is passed instead of the extra's code; otherwise the extra's code is passed
 * through. In both branches f.a().b(sequence) is called before the callback, and f.a().b(context)
 * runs at the end once a sequence is present. Extra keys, the action and log text come from
 * strings, filled once in the static initializer.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.android.api.a_2;
import cn.jpush.android.api.b_2;

public class TagAliasReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent is only logged, so nothing is looked up and f.a().b(context) is not
		// reached.
		if (null == intent) {
			cn.jpush.android.d.f.h(strings[4], strings[1]);

			return;
		}
		// -1 is the default when the sequence extra is absent and is treated as missing just
		// below; a missing error code defaults to 0.
		long sequence = intent.getLongExtra(strings[8], -1);
		int errorCode = intent.getIntExtra(strings[10], 0);
		if (-1 == sequence) {
			cn.jpush.android.d.f.g(strings[4], strings[0]);
			return;
		}
		cn.jpush.android.d.f.a(strings[4], strings[6] + sequence + strings[7] + String.valueOf(f
				.a().b()));
		String action = intent.getAction();
		TagAliasCallback tagAliasCallback;
		// Calling equals on strings[2] keeps a null action from throwing, and a null action takes
		// the else branch.
		if (strings[2]
				.equals(action)) {
			cn.jpush.android.d.f.a(strings[4], strings[5]
					+ sequence);
			a_2 tar = f
					.a().a(sequence);
			if (null != tar) {
				// The callback is read from the entry before f.a().b(sequence) is called, and that
				// call still happens when the callback is null.
				tagAliasCallback = tar.c;
				f.a().b(sequence);
				if (null != tagAliasCallback) {
					// In this branch the code from the extra is dropped, and b_2.b is always what
					// the callback receives.
					errorCode = b_2.b;
					tagAliasCallback.gotResult(errorCode, tar.a, tar.b);
				}
			} else {
				// With no entry for the sequence, only a log line is written and no callback runs.
				cn.jpush.android.d.f.g(strings[4], strings[9]
						+ sequence);
			}
		} else {
			cn.jpush.android.d.f.a(strings[4], strings[3]
					+ errorCode + strings[6] + sequence);
			a_2 tar = f
					.a().a(sequence);
			if (null != tar) {
				tagAliasCallback = tar.c;
				f.a().b(sequence);
				if (null != tagAliasCallback) {
					// Here the error code from the extra, or 0 if it was absent, is passed
					// unchanged.
					tagAliasCallback.gotResult(errorCode, tar.a, tar.b);
				}
			} else {
				cn.jpush.android.d.f.g(strings[4], strings[9]
						+ sequence);
			}
		}
		// Reached from both branches, whether or not an entry was found, but never after either
		// early return.
		f.a().b(context);
	}

	/**
	 * Eleven entries, indexed 0 to 10, assigned only when the initializer reaches state 9.
	 */
	private static final String strings[];

	// Decodes the string table by XOR-ing each char with a rotating five-value key
	static {
		String decoded[] = new String[11];
		String encoded = "";
		// State -1 sends the first finished value through the default case to index 0; states 0 to
		// 8 then store indexes 1 to 9, and state 9 stores index 10 and publishes the array.
		int state = -1;
		int index = 0;
		outer: while (true) {
			char chars[] = encoded.toCharArray();
			int length = chars.length;
			int pos;
			int pending;
			if (length <= 1)
			{
				pos = 0;
				pending = 1;
			} else
			{
				pos = 0;
				pending = 0;
			}
			while (true)
			{
				if (pending != 0)
				{
					int keyPos = pos;
					while (true)
					{
						char c = chars[pos];
						int key;
						// keyPos % 5 picks one of five keys, so positions 0 and 5 share a key, as
						// do positions 1 and 6.
						switch (keyPos % 5)
						{
                            case 0:
                                key = 104;
                                break;

                            case 1:
                                key = 8;
                                break;

                            case 2:
                                key = 17;
                                break;

                            case 3:
                                key = 11;
                                break;

                            default:
                                key = 79;
                                break;
						}
						chars[pos] = (char)(c ^ key);
						keyPos++;
						// With a non-empty array this breaks after one char, so each pass
						// transforms a single position before pos is advanced.
						if (length != 0)
							break;
						pos = length;
					}
					pos = keyPos;
					pending = 0;
					continue;
				}
				// Once pos reaches length, the whole char array has been transformed and becomes
				// the value stored for the current state.
				if (length <= pos)
				{
					String value = (new String(chars)).intern();
					switch (state)
					{
					case 0:
						decoded[index] = value;
						encoded = "";
						state = 1;
						index = 2;
						continue outer;

					case 1:
						decoded[index] = value;
						encoded = "";
						state = 2;
						index = 3;
						continue outer;

					case 2:
						decoded[index] = value;
						encoded = "";
						state = 3;
						index = 4;
						continue outer;

					case 3:
						decoded[index] = value;
						encoded = "";
						state = 4;
						index = 5;
						continue outer;

					case 4:
						decoded[index] = value;
						encoded = "";
						state = 5;
						index = 6;
						continue outer;

					case 5:
						decoded[index] = value;
						encoded = "";
						state = 6;
						index = 7;
						continue outer;

					case 6:
						decoded[index] = value;
						encoded = "";
						state = 7;
						index = 8;
						continue outer;

					case 7:
						decoded[index] = value;
						encoded = "";
						state = 8;
						index = 9;
						continue outer;

					case 8:
						decoded[index] = value;
						index = 10;
						encoded = "";
						state = 9;
						continue outer;

					case 9:
						decoded[index] = value;
						strings = decoded;
						break outer;

					default:
						decoded[index] = value;
						encoded = "";
						state = 0;
						index = 1;
						continue outer;
					}
				}
				pending = 1;
			}
		}
	}
}
