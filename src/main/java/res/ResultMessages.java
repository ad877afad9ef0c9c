package res;

import equalizer.music.player.bassboost.R;

/**
 * Messages of the favourite toggle results (1 added, 2 removed).
 */
public class ResultMessages {
    public static final int favouriteAddedMessage = R.string.data_added_to_favourites;
    public static final int favouriteRemovedMessage = R.string.data_removed_from_favourites;
}
