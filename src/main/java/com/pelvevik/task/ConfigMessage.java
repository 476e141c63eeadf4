package com.pelvevik.task;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A command to the script engine in the game (cmd 257 run the script file strBody1, 258 stop,
 * 261 capture the screen to the file strBody1; what 262 with the screen rotation in arg1).
 */
public final class ConfigMessage {
	int what;
	int arg1;
	int cmd;
	String strBody1 = "";

	/** Its wire form: what, arg1 and cmd as 4-byte ints, then strBody1 in modified UTF-8. */
	void writeTo(DataOutputStream out) throws IOException {
		out.writeInt(what);
		out.writeInt(arg1);
		out.writeInt(cmd);
		out.writeUTF(strBody1);
		out.flush();
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {
		private final ConfigMessage message = new ConfigMessage();

		public Builder setWhat(int what) {
			message.what = what;
			return this;
		}

		public Builder setArg1(int arg1) {
			message.arg1 = arg1;
			return this;
		}

		public Builder setCmd(int cmd) {
			message.cmd = cmd;
			return this;
		}

		public Builder setStrBody1(String body) {
			message.strBody1 = body;
			return this;
		}

		public ConfigMessage build() {
			return message;
		}
	}
}
