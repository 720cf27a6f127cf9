package ie.velvozo.Athlone;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Keeps Serializable objects in the app's private files, one file per key, and the list of
 * favourite venue ids under its own key.
 */
public class StorageFuctions {

	private static final String FAVOURITES_KEY = "FavouriteList";

	public void putObject(Object object, Context context, String key) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(key, Context.MODE_PRIVATE));
			out.writeObject((Serializable) object);
			out.close();
		} catch (Exception e) {
			Log.d("Error storing " + key, e.toString());
		}
	}

	/** The object stored under key, or null when there is none. */
	public Object getObject(Context context, String key) {
		if (!new File(context.getFilesDir(), key).exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(context.openFileInput(key));
			Object object = in.readObject();
			in.close();
			return object;
		} catch (Exception e) {
			Log.d("Error reading " + key, e.toString());
			return null;
		}
	}

	public void deleteObject(Context context, String key) {
		context.deleteFile(key);
	}

	/** The favourite venue ids; an empty list when none are stored. */
	@SuppressWarnings("unchecked")
	public ArrayList<String> getFavouriteList(Context context) {
		ArrayList<String> list = (ArrayList<String>) getObject(context, FAVOURITES_KEY);
		return list == null ? new ArrayList<String>() : list;
	}

	public void addToFavouriteList(Context context, String venueId) {
		ArrayList<String> list = getFavouriteList(context);
		if (!list.contains(venueId)) {
			list.add(venueId);
			putObject(list, context, FAVOURITES_KEY);
		}
	}

	public void deleteFromFavouriteList(Context context, String venueId) {
		ArrayList<String> list = getFavouriteList(context);
		list.remove(venueId);
		putObject(list, context, FAVOURITES_KEY);
	}
}
