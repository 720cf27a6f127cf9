package parsing;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ie.velvozo.Athlone.HomeActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import models.GlobalSettingsModel;
import models.NearByModel;
import models.PromotionModel;
import models.RegistrationModel;
import models.SubscriberModel;
import models.VouchersDetailModel;
import models.VouchersModel;

/**
 * Calls to the web service. Answers are JSON whose keys are the models' field names. A call that
 * fails gives null, or an empty list where a list is asked for.
 */
public class WebFunctions {

	/** Address of the web service; the system property guide.service.url overrides this machine. */
	public static String serviceUrl = System.getProperty("guide.service.url", "http://localhost:8765/");

	private static final Gson gson = new Gson();

	public static GlobalSettingsModel getGlobalSettings() {
		return get(GlobalSettingsModel.class, "settings");
	}

	/** data is "name/email/age/gender"; the device id is added. */
	public static RegistrationModel getRegister(String data) {
		return get(RegistrationModel.class, "register/" + path(data) + "/" + path(HomeActivity.IMEI));
	}

	/** data is "name/email/age/gender"; answers the service's message. */
	public static String getEditSubscription(String data) {
		RegistrationModel answer = get(RegistrationModel.class, "editsubscription/" + path(data) + "/" + path(HomeActivity.IMEI));
		return answer == null ? null : answer.message;
	}

	public static SubscriberModel getSubscriberInfo() {
		return get(SubscriberModel.class, "subscriber/" + path(HomeActivity.IMEI));
	}

	public static NearByModel getSingleVenue(String venueId, String latitude, String longitude) {
		return get(NearByModel.class, "venue/" + path(venueId) + "/" + path(latitude) + "/" + path(longitude));
	}

	/** The category's venues, nearest to the given position first. */
	public static ArrayList<NearByModel> getCategoryVenues(String categoryId, String latitude, String longitude) {
		return list(new TypeToken<ArrayList<NearByModel>>() {}.getType(),
				"venues/" + path(categoryId) + "/" + path(latitude) + "/" + path(longitude));
	}

	/** limit is "offset/count"; categories a comma list of ids, "0" or "" for all. */
	public static ArrayList<VouchersModel> getVouchersList(String limit, String categories) {
		return list(new TypeToken<ArrayList<VouchersModel>>() {}.getType(),
				"vouchers/" + path(limit) + "?categories=" + path(categories));
	}

	/** data is "venueId/deviceId/offset/count". */
	public static ArrayList<VouchersModel> getVenueVouchersList(String data) {
		return list(new TypeToken<ArrayList<VouchersModel>>() {}.getType(), "venuevouchers/" + path(data));
	}

	public static VouchersDetailModel getVoucherDetail(String voucherId, String deviceId) {
		return get(VouchersDetailModel.class, "voucher/" + path(voucherId) + "/" + path(deviceId));
	}

	/** Claims the voucher for the device: the answer holds the code, or only a message when refused. */
	public static VouchersDetailModel useVoucher(String voucherId, String deviceId) {
		return get(VouchersDetailModel.class, "usevoucher/" + path(voucherId) + "/" + path(deviceId));
	}

	public static ArrayList<PromotionModel> getPromotions() {
		return list(new TypeToken<ArrayList<PromotionModel>>() {}.getType(), "promotions");
	}

	/** Sends the problem found with the venue (one path segment: its slashes encoded too); answers the service's message. */
	public static String reportError(String venueId, String problem) {
		RegistrationModel answer = get(RegistrationModel.class, "reporterror/" + path(venueId) + "/" + path(problem).replace("/", "%2F"));
		return answer == null ? null : answer.message;
	}

	private static <T> ArrayList<T> list(Type type, String path) {
		ArrayList<T> list = get(type, path);
		return list == null ? new ArrayList<T>() : list;
	}

	private static <T> T get(Type type, String path) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(serviceUrl + path).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return gson.fromJson(body.toString("UTF-8"), type);
		} catch (Exception e) {
			Log.d("WebFunctions " + path, e.toString());
			return null;
		}
	}

	/** Encodes each "/"-separated part of the value for a URL path. */
	private static String path(String value) {
		StringBuilder sb = new StringBuilder();
		for (String part : String.valueOf(value).split("/", -1)) {
			if (sb.length() > 0) {
				sb.append('/');
			}
			try {
				sb.append(URLEncoder.encode(part, "UTF-8").replace("+", "%20"));
			} catch (java.io.UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return sb.toString();
	}
}
