/*
 * Empty type; FirebaseReporter's constructor accepts one, and Holder passes null.
 */
package app.analytics.firebase;

public class FirebaseStub {
}
