package at.cyvovio.gcm;

import com.google.gson.annotations.Expose;

/**
 * One message type of a push registration: the type number and its parameters (a JSON string).
 * Two types are equal when both the number and the parameters are.
 */
public class LaolaKangarooPushRegistrationType {

	@Expose
	private int type;
	@Expose
	private String parameters;

	public LaolaKangarooPushRegistrationType(int type, String parameters) {
		this.type = type;
		this.parameters = parameters;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof LaolaKangarooPushRegistrationType)) return false;
		LaolaKangarooPushRegistrationType other = (LaolaKangarooPushRegistrationType) o;
		return type == other.type && (parameters == null ? other.parameters == null : parameters.equals(other.parameters));
	}

	@Override
	public int hashCode() {
		return 31 * type + (parameters == null ? 0 : parameters.hashCode());
	}
}
