package ie.velvozo.Athlone.Vouchers;

import android.app.Activity;

import java.util.ArrayList;

import models.*;

public class VouchersDetailPageActivity extends Activity {
	public static String categoryID;
	public static VouchersModel voucherObj;
	public static String color_title;
}
