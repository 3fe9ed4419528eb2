// Stand-in for the Android SDK's androidx.annotation.RecentlyNullable (in the SDK's android.jar, not in any served package):
// a nullness marker of the ads classes, with no behaviour.
package androidx.annotation;

public @interface RecentlyNullable {
}
