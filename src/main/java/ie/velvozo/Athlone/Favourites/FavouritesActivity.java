package ie.velvozo.Athlone.Favourites;

import android.app.Activity;

import java.util.ArrayList;

import models.*;

public class FavouritesActivity extends Activity {

}
