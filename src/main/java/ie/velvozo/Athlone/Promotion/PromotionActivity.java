package ie.velvozo.Athlone.Promotion;

import android.app.Activity;

import java.util.ArrayList;

import models.*;

public class PromotionActivity extends Activity {
	public static Boolean venuePromotions = false;
	public static ArrayList<PromotionModel> venuePromotionList;
}
