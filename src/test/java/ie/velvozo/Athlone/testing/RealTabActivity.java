package ie.velvozo.Athlone.testing;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Lets the framework's own TabActivity run. */
@Implements(TabActivity.class)
public class RealTabActivity extends RealActivityGroup {
}
