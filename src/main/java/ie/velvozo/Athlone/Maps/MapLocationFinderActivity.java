package ie.velvozo.Athlone.Maps;

import android.app.Activity;

import java.util.ArrayList;

import models.*;

public class MapLocationFinderActivity extends Activity {
	public static Boolean nearBy = false;
	public static NearByModel nearByModelObj;
	public static String color;
}
