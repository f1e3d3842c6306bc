/*
 * A marker interface with no members, so implementing it adds no methods.
 */
package app.listing2;

public interface Identifiable {
}
