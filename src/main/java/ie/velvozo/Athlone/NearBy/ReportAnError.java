package ie.velvozo.Athlone.NearBy;

import android.app.Activity;

import java.util.ArrayList;

import models.*;

public class ReportAnError extends Activity {
	public static NearByModel nearByObj;
}
