// Stand-in for the support library's FragmentActivity (com.android.support:support-fragment), which Ion
// (com.koushikdutta.ion) was built against: on a device the build's Jetifier rewrites Ion's references
// to AndroidX, which this app uses; here the class only has to exist for Ion's classes to load.
package android.support.v4.app;

/**
 * The AndroidX FragmentActivity under its support-library name.
 */
public class FragmentActivity extends androidx.fragment.app.FragmentActivity {
}
