/*
 * Holds one integer resource identifier as a public constant.
 */
package lib.play.services.core.common;

public final class ResourceIds {

	public static final int common_google_play_services_unknown_issue = 2131820715;

}
