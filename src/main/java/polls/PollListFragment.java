/*
 * Lists polls from the web service in a RecyclerView whose adapter rebuilds each row from the
 * polls field. A poll counts as open only when it is neither expired nor answered. Open polls show
 * radio buttons and a vote button; closed ones show result text. Clicking vote with an answer
 * selected runs VoteTask, and a successful vote runs LoadTask again so the list is rebuilt from
 * fresh data. Every task result is dropped once the fragment is detached. Failures go to
 * MainActivity as NO_INTERNET.
 */
package polls;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvinix.civitas.MainActivity;
import com.syvinix.civitasconstanti.R;
import com.syvinix.constanti.App;

import java.util.ArrayList;
import java.util.List;

import app.util.ListDividerDecoration;
import app.ws.response.ApiClient;
import app.ws.response.PollsResponse;
import app.ws.response.SetPollResponse;
import model.Answer;
import model.Survey;

/**
 * Las encuestas: una abierta y sin responder acepta una respuesta; una caducada o respondida solo
 * muestra el porcentaje de cada respuesta.
 */
public class PollListFragment extends Fragment {

    /**
     * Empty until LoadTask delivers, and replaced as a whole on every reload.
     */
    private List<Survey> polls = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    /**
     * Kept so the background tasks can read the language and stored value without calling
     * getActivity off the UI thread.
     */
    private App app;

    public static PollListFragment newInstance() {
        return new PollListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        app = (App) getActivity().getApplication();
        RecyclerView recyclerView = view.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity()));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.poll_list_item, parent, false)) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final Survey poll = polls.get(position);
                // For example, expired 0 with answerSent 1 counts as closed and shows results.
                // Only 0 for both counts as open.
                final boolean open = poll.getExpired() == 0 && poll.getAnswerSent() == 0;
                ((TextView) holder.itemView.findViewById(R.id.poll_question)).setText(poll.getQuestion());
                final RadioGroup answers = holder.itemView.findViewById(R.id.poll_answers);
                // Recycled holders still hold the rows of the poll they showed before, so the rows
                // are rebuilt on every bind.
                answers.removeAllViews();
                for (Answer answer : poll.getAnswers()) {
                    // RadioButton extends TextView, so both kinds fit this variable. Only the
                    // RadioButtons can be checked inside the RadioGroup.
                    TextView row = open ? new RadioButton(getActivity()) : new TextView(getActivity());
                    // The answer id becomes the view id, so getCheckedRadioButtonId later returns
                    // the answer id that VoteTask sends.
                    row.setId(answer.getId());
                    // Closed rows show the txt_poll_result string formatted with the answer text
                    // and its percentage.
                    row.setText(open ? answer.getText() : getString(R.string.txt_poll_result, answer.getText(), answer.getPercentage()));
                    answers.addView(row);
                }
                View vote = holder.itemView.findViewById(R.id.poll_vote);
                vote.setVisibility(open ? View.VISIBLE : View.GONE);
                vote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // -1 means no button is checked, so a click without a selection does
                        // nothing.
                        if (answers.getCheckedRadioButtonId() != -1) {
                            // The survey id and the answer id arrive in doInBackground as
                            // params[0] and params[1].
                            new VoteTask().execute(poll.getSurveyId(), answers.getCheckedRadioButtonId());
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return polls.size();
            }
        };
        recyclerView.setAdapter(adapter);
        new LoadTask().execute();
        return view;
    }

    /**
     * Callers run it only after checking isAdded, since it casts the current activity.
     */
    private void showError() {
        ((MainActivity) getActivity()).showError(MainActivity.ErrorType.NO_INTERNET);
    }

    private class LoadTask extends AsyncTask<Void, Void, PollsResponse> {
        @Override
        protected PollsResponse doInBackground(Void... params) {
            // The Application object serves as the Context for getStoredValue.
            return ApiClient.fetchPolls(app.getLanguage(), app.getStoredValue(app));
        }

        @Override
        protected void onPostExecute(PollsResponse response) {
            if (!isAdded()) return;
            // The progress bar is looked up from the root view instead of being kept in a field.
            getView().findViewById(R.id.progress_list).setVisibility(View.GONE);
            if (response == null || response.isError()) {
                showError();
            } else {
                polls = response.getPolls();
                adapter.notifyDataSetChanged();
            }
        }
    }

    // Tras votar se vuelven a pedir las encuestas, que ya traen los porcentajes
    private class VoteTask extends AsyncTask<Integer, Void, SetPollResponse> {
        @Override
        protected SetPollResponse doInBackground(Integer... params) {
            return ApiClient.setPoll(app.getStoredValue(app), params[0], params[1]);
        }

        @Override
        protected void onPostExecute(SetPollResponse response) {
            if (!isAdded()) return;
            if (response == null || response.isError()) {
                showError();
            } else {
                // Reloads the whole list so the voted poll comes back answered and shows its
                // percentages.
                new LoadTask().execute();
            }
        }
    }
}
