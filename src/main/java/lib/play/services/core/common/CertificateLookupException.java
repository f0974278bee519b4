/*
 * Checked exception subtype of GoogleCertificateException that adds no fields or behavior.
 */
package lib.play.services.core.common;

public class CertificateLookupException extends GoogleCertificateException {

}
