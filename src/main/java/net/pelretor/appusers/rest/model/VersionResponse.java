/*
 * Model of a version reply whose data says whether an update is required.
 */
package net.pelretor.appusers.rest.model;

public class VersionResponse {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private boolean updateRequired;

		public boolean isUpdateRequired() {
			return updateRequired;
		}
	}
}
