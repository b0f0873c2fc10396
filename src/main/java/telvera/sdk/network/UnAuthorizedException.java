package telvera.sdk.network;

import java.io.IOException;

/**
 * Exception indicating a request was not authorized
 */
public class UnAuthorizedException extends IOException {
}
