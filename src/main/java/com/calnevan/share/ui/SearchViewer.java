/*
 * Builds the search bar as a compound view: it inflates its layout into itself and forwards text
 * edits, the keyboard search action and button taps to a SearchViewListenner. The cancel button's
 * label doubles as state. An empty box shows 取消, and a tap on it closes the hosting activity. Any
 * text switches the label to 搜索, and a tap on it asks the listener to search. The text watcher and
 * the click handler call the listener without a null check, so setOnEditTextChangeListener must
 * run before the user types or taps.
 */
package com.calnevan.share.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calnevan.share.R;
import com.calnevan.share.commondb.ListITEM;

public class SearchViewer extends LinearLayout implements View.OnClickListener {

    private TextView cancle;
    private EditText editText;
    private ListView tipListView;
    private ImageView delete;
    private SearchViewListenner listener;
    public ListITEM adapter;
    private ArrayAdapter<String> hotSearchAdapter;
    boolean isNull = false;
    private Context mContext;

    public SearchViewer(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        // Inflating with this view as root attaches the layout's children here, so initView can
        // find them by id.
        LayoutInflater.from(context).inflate(R.layout.search_item_layout, this);

        initView();
    }

    private void initView() {
        cancle = (TextView) findViewById(R.id.search_item_cancle);
        editText = (EditText) findViewById(R.id.search_item_editText);
        delete = (ImageView) findViewById(R.id.search_item_delete);
        tipListView = (ListView) findViewById(R.id.search_item_listView);

        cancle.setOnClickListener(this);
        editText.setOnClickListener(this);
        editText.addTextChangedListener(new EditChangeListener());
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search, but returning true consumes
                // every editor action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    tipListView.setVisibility(View.GONE);
                    notifiStartSearching(editText.getText().toString());
                }
                return true;
            }
        });
        delete.setOnClickListener(this);
    }

    public void setOnEditTextChangeListener(SearchViewListenner listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_item_delete:
                // setText also runs the text watcher, which calls onTextChageIsNull(true) for
                // empty text; the listener is then called once more directly.
                editText.setText("");
                listener.onTextChageIsNull(true);
                break;

            case R.id.search_item_cancle:
                if (cancle.getText().equals("取消")) {
                    ((SearchActicity) mContext).finish();
                    listener.onTextChage(false);
                } else {
                    listener.onTextChage(true);
                }
                break;
            default:
                break;
        }
    }

    public void setAutoCompleteAdapter(ListITEM adapter) {
        this.adapter = adapter;
    }

    public void setHotSearchAdapter(ArrayAdapter<String> adapter) {
        this.hotSearchAdapter = adapter;
        // Only the first adapter is installed; later calls update the field but leave the list
        // showing the earlier one.
        if (tipListView.getAdapter() == null) {
            tipListView.setAdapter(hotSearchAdapter);
        }
    }

    public void notifiStartSearching(String text) {
        if (listener != null) {
            // The query is read from the edit box at call time rather than taken from the
            // parameter.
            listener.onSearch(editText.getText().toString());
        }
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Toggles the soft keyboard, which is normally open while typing, so a search usually
        // closes it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private class EditChangeListener implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every non-empty change pushes the full current text to the listener, so the stored
            // query in SearchActicity follows each keystroke.
            if (!"".equals(s.toString())) {
                cancle.setText("搜索");
                delete.setVisibility(View.VISIBLE);
                listener.onRefreshAutoComplete(s + "");
                listener.onTextChageIsNull(false);
            } else {
                listener.onTextChageIsNull(true);
                cancle.setText("取消");
                delete.setVisibility(View.GONE);
                System.out.println("搜索为空");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Callbacks from the search bar: onSearch gets the query on the keyboard search action,
     * onRefreshAutoComplete the text after each non-empty edit, onTextChage true or false from the
     * cancel button depending on its label, and onTextChageIsNull whether the box is now empty.
     */
    public interface SearchViewListenner {

        public void onSearch(String Content);

        public void onRefreshAutoComplete(String text);

        public void onTextChage(boolean IsSearch);

        public void onTextChageIsNull(boolean IsNull);
    }
}
