package lib.play.services.core.common;

public class GoogleCertificateException extends Exception {

}
