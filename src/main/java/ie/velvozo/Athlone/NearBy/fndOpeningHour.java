package ie.velvozo.Athlone.NearBy;

import android.app.Activity;

import java.util.ArrayList;

import models.*;

public class fndOpeningHour extends Activity {
	public static NearByModel nearbyModelObj;
}
