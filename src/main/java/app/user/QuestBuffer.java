package app.user;

import androidx.annotation.NonNull;

import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.common.data.DataHolder;

/**
 * A buffer of quests backed by a DataHolder.
 */
public class QuestBuffer extends AbstractDataBuffer<Quest> {

  /**
   * Creates a new quest buffer.
   */
  public QuestBuffer(@NonNull DataHolder dataHolder) {
    super(dataHolder);
  }

  /**
   * Return the quest at the given index.
   *
   * @return A new Quest representing the quest at the given index.
   */
  @Override
  @NonNull
  public Quest get(int position) {
    // Creates a new object on every call, so two calls for the same position give distinct
    // instances over the same holder row. The position is not checked here.
    return new com.google.android.gms.games.QuestRef(mDataHolder, position);
  }

}
