/*
 * Declares no methods, so implementing it adds only the type itself.
 */
package app.ipc.creators;

public interface Marker {
}
