/*
 * Fills the screen through two chained requests. User info comes first and sets the star and bomb
 * counts; only when that succeeds is the friend score list requested. The score list is shown
 * through an adapter that reads mScores. Any error opens a dialog whose retry starts again from
 * user info, so a failure in the score list also fetches the counts again; the dialog's other
 * button closes the screen.
 */
package com.solrovex.drawnguess.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.login.widget.ProfilePictureView;
import com.solrovex.drawnguess.DialogFactory;
import com.solrovex.drawnguess.GameRequests;
import com.solrovex.drawnguess.R;
import com.solrovex.drawnguess.RequestCallbackHelper;
import com.solrovex.drawnguess.Util.Util;
import com.solrovex.drawnguess.entity.ScoreEntity;

import java.util.ArrayList;

/**
 * The player's stars and bombs, and the head-to-head score with each Facebook friend.
 */
public class ScoreActivity extends BaseActivity {
    private TextView mStarText;
    private TextView mBombText;
    /**
     * mAdapter reads this very list instance, so new scores are copied into it in place and the
     * list is never replaced.
     */
    private ArrayList<ScoreEntity> mScores = new ArrayList<>();
    private ArrayAdapter<ScoreEntity> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
        mStarText = (TextView) findViewById(R.id.starText);
        mBombText = (TextView) findViewById(R.id.bombText);
        ((ProfilePictureView) findViewById(R.id.playerAvatar)).setProfileId(Util.getFacebookId());

        // Layout resource 0 is never inflated, because getView below builds each row from
        // score_row itself.
        mAdapter = new ArrayAdapter<ScoreEntity>(this, 0, mScores) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView;
                // A recycled row is used as it is; every field is rewritten below, so nothing from
                // the previous item is left on it.
                if (row == null) {
                    row = getLayoutInflater().inflate(R.layout.score_row, parent, false);
                }
                ScoreEntity score = getItem(position);
                ((ProfilePictureView) row.findViewById(R.id.playerAvatar))
                        .setProfileId(score.getOpponentId());
                ((TextView) row.findViewById(R.id.nameText)).setText(score.getOpponentFullName());
                ((TextView) row.findViewById(R.id.score))
                        .setText(score.getUserScore() + " - " + score.getOpponentScore());
                return row;
            }
        };
        ((ListView) findViewById(R.id.scoreList)).setAdapter(mAdapter);
        loadUserInfo();
    }

    private void loadUserInfo() {
        mRequester.getUserInfo(new RequestCallbackHelper(this) {
            @Override
            public void onCompleted(GameRequests.Error error, Object data) {
                if (error == null) {
                    @SuppressWarnings("unchecked")
                    ArrayList<Integer> info = (ArrayList<Integer>) data;
                    mStarText.setText(getString(R.string.stars, info.get(0)));
                    mBombText.setText(getString(R.string.bombs, info.get(1)));
                    // The scores are requested only after the counts are shown, so a failed info
                    // request never loads the list.
                    loadScores();
                } else {
                    showError(error);
                }
            }
        });
    }

    private void loadScores() {
        mRequester.getFriendScores(new RequestCallbackHelper(this) {
            @Override
            public void onCompleted(GameRequests.Error error, Object data) {
                if (error == null) {
                    @SuppressWarnings("unchecked")
                    ArrayList<ScoreEntity> scores = (ArrayList<ScoreEntity>) data;
                    // Clearing before addAll replaces the whole list on each load, and
                    // notifyDataSetChanged then redraws the rows.
                    mScores.clear();
                    mScores.addAll(scores);
                    mAdapter.notifyDataSetChanged();
                } else {
                    showError(error);
                }
            }
        });
    }

    private void showError(GameRequests.Error error) {
        DialogFactory.createErrorDialog(this, error, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry starts again from user info, whichever of the two requests failed.
                loadUserInfo();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).show();
    }
}
