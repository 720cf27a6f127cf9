package ie.velvozo.Athlone.testing;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets the framework's own TabHost run, so intent tabs start their activities. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
