// Not finished: see the issue "The root helper channel (com.pelvevik.task) and its stand-ins"
package com.pelvevik.task;

public final class ConfigMessage {
	int what;
	int arg1;
	int cmd;
	String strBody1 = "";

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
