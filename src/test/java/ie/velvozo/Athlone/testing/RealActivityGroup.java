package ie.velvozo.Athlone.testing;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Lets the framework's own ActivityGroup run its child activities. */
@Implements(ActivityGroup.class)
public class RealActivityGroup extends ShadowActivity {
}
