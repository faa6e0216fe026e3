package app.ui.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.mivorio.dev298725.app452200.ItemModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavoritesDatabaseTest {

    @Test
    public void addListCheckAndRemove() {
        FavoritesDatabase db = new FavoritesDatabase(RuntimeEnvironment.getApplication());
        assertTrue(db.getFavorites().isEmpty());
        db.addFavorite(new ItemModel(0, "u2", "Bob", "link2", 5));
        db.addFavorite(new ItemModel(0, "u1", "Ann", "link1", 7));
        List<ItemModel> favs = db.getFavorites();
        assertEquals(2, favs.size());
        assertEquals("u2", favs.get(0).getImgUrl()); // order added
        assertEquals("Ann", favs.get(1).getUserName());
        assertEquals("link1", favs.get(1).getPixabayLink());
        assertTrue(db.isFavorite("u1"));
        assertFalse(db.isFavorite("u3"));
        db.removeFavorite("u2");
        assertFalse(db.isFavorite("u2"));
        assertEquals("u1", db.getFavorites().get(0).getImgUrl());
        assertEquals(1, db.getFavorites().size());
    }
}
