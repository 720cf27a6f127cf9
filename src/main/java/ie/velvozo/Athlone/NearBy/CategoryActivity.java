package ie.velvozo.Athlone.NearBy;

import android.app.Activity;

import java.util.ArrayList;

import models.*;

public class CategoryActivity extends Activity {
	public static CategoryModel categoryObj;
	public static Boolean venueEvents = false;
	public static ArrayList<NearByModel> EventsList;
	public static String venue_id;
}
