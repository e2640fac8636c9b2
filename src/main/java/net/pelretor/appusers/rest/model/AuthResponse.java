/*
 * Model of the auth reply: a data block holding a token and a server address, read only through
 * getters.
 */
package net.pelretor.appusers.rest.model;

public class AuthResponse {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		// "host:port" of the token server
		private String server;
		private String token;

		public String getServer() {
			return server;
		}

		public String getToken() {
			return token;
		}
	}
}
