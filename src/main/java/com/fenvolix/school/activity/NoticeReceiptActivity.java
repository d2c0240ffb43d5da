/*
 * Edits a notice receipt: a title, two required options, up to eight more option rows added on
 * demand, and a remark switch. onCreate wires the views and refills them from a JSON
 * ReceiptOptBean passed in the starting intent. Each option edit reports to one shared
 * TextWatcher, which enables the save button only while the first two options hold non-blank text.
 * Saving collects the filled fields back into a ReceiptOptBean and returns it as JSON with
 * RESULT_OK. The template picker, the delete confirmation and the remark flag are driven by
 * listener classes that receive this activity.
 */
package com.fenvolix.school.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.appcenter.listener.DebouncedClickListener;
import app.util.EmailUtils;
import app.storage.MiscUtilsKt;
import app.util.text.StringHelper;
import app.whistle.receipt.DismissPopupIfShowingListener;
import app.whistle.receipt.FillFormFromSelectionListener;
import app.whistle.receipt.SelectionSplitListener;
import app.whistle.receipt.ShowDeletePopupListener;
import app.whistle.receipt.ShowPopupRunnable;
import app.whistle.receipt.ToggleFlagCheckListener;

import com.prirarix.whistle.common.base.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.ReceiptOptBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.AnanSettingSwitch;
import com.prirarix.whistle.common.widget.CopyEditText;
import com.prirarix.whistle.common.widget.CountEditText;
import com.fenvolix.school.R;

import java.util.ArrayList;
import java.util.List;

public class NoticeReceiptActivity extends IphoneTitleBarActivity {
    public static final int DEFAULT_VALUE = 0;
    private static final int WINFO_FLAG_TRUE = 1;
    private static final int WINFO_FLAG_FALSE = 0;
    private static final String KEY_NOTICE_MARK_RECEIPT_FLAG = "key_notice_mark_receipt_flag";
    private static final String KEY_NOTICE_RECEIPT_OPT_JSON = "key_notice_receipt_opt_json";
    /**
     * The first two options are fixed views in the layout, so only RECEIPT_ADDED_MAX_OPTION_COUNT
     * (10 - 2 = 8) rows can be added to optionContainer.
     */
    private static final int RECEIPT_DEFAULT_OPTION_COUNT = 2;
    private static final int RECEIPT_ALLOWED_MAX_OPTION_COUNT = 10;
    private static final int RECEIPT_ADDED_MAX_OPTION_COUNT = RECEIPT_ALLOWED_MAX_OPTION_COUNT - RECEIPT_DEFAULT_OPTION_COUNT;
    private static final String RECEIPT_OPTION_NAME_PRE = "选项";
    private static final String RECEIPT_REACH_ALLOWED_MAX_OPTION_COUNT_SUFFIX = "(最多允许10个选项)";
    /**
     * Added rows are numbered from this index: the row at list position i gets the hint number 2 +
     * i + 1, so the first added row is option 3.
     */
    private static final int RECEIPT_OPT_INDEX_OF_NEW_ADD_OPT = 2;
    public CopyEditText receiptTitleEdit;
    public List<EditText> optionEditTexts;
    public LinearLayout optionContainer;
    public View addOptionButton, deleteOptionButton, addReceiptMouldButton, saveButton;
    public CountEditText firstOptionView, secondOptionView;
    public CopyEditText firstOptionEdit, secondOptionEdit;
    public View dialogMask;
    public AnanSettingSwitch remarkSwitch;
    /**
     * Copied into the saved bean; the restore path sets the remark switch from the incoming value.
     */
    public int winfoFlag = WINFO_FLAG_FALSE;
    public String[] defaultOptions = null;//预设的模板
    /**
     * Attached to the first two option edits and to every added row, so any edit re-checks whether
     * saving is allowed.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            saveButton.setEnabled(isRequiredFilled(NoticeReceiptActivity.this));
        }
    };
    /**
     * Clicks are debounced with a 500 ms window, so repeated taps on the template or add buttons
     * within that window are ignored.
     */
    public DebouncedClickListener clickListener = new DebouncedClickListener(500) {
        @Override
        public void onClickAction(View v) {
            switch (v.getId()) {
                case R.id.btn_add_receipt_mould:
                    //open dialog view
                    WhistleUtils.hideSoftInput(NoticeReceiptActivity.this);
                    // The half-transparent mask built in onCreate is shown behind the template
                    // popup.
                    dialogMask.setVisibility(View.VISIBLE);
                    View contentView = LayoutInflater.from(NoticeReceiptActivity.this).inflate(
                            R.layout.notice_receipt_mould_dialog_view_layout, null);
                    // The popup fills the screen and is focusable (last argument true).
                    PopupWindow popupWindow = new PopupWindow(contentView,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT, true);
                    View container = contentView.findViewById(R.id.container);
                    View cancel = contentView.findViewById(R.id.cancel);
                    View confirm = contentView.findViewById(R.id.confirm);
                    RadioGroup selectPanel = contentView.findViewById(R.id.select_panel);
                    popupWindow.setTouchable(true);
                    popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
                    container.setOnClickListener(null);
                    selectPanel.setOnCheckedChangeListener(
                            new SelectionSplitListener(NoticeReceiptActivity.this, confirm)
                    );
                    cancel.setOnClickListener(
                            new DismissPopupIfShowingListener(NoticeReceiptActivity.this, popupWindow)
                    );
                    confirm.setOnClickListener(
                            new FillFormFromSelectionListener(NoticeReceiptActivity.this, popupWindow)
                    );
                    // The popup is shown through a Handler 80 ms later instead of at once, after
                    // the soft keyboard has been asked to hide.
                    new Handler().postDelayed(new ShowPopupRunnable(NoticeReceiptActivity.this, popupWindow), 80);
                    break;
                case R.id.btn_add_new_receipt:
                    addOptionView("");
                    break;
            }
        }
    };

    /**
     * Only the two fixed options count here; the title and added rows may be blank.
     * Whitespace-only text counts as empty because of the trim.
     */
    public static boolean isRequiredFilled(NoticeReceiptActivity activity) {
        return !TextUtils.isEmpty(activity.secondOptionEdit.getText().toString().trim())
                && !TextUtils.isEmpty(activity.firstOptionEdit.getText().toString().trim());
    }

    @Override
    public View createLeftView() {
        return generateTextLeftView("取消");
    }

    @Override
    public View createRightView() {
        saveButton = generateTextRightView("保存");
        // Save starts disabled; the text watcher enables it once both required options are filled.
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(new DebouncedClickListener(500) {
            @Override
            public void onClickAction(View v) {
                // Checks again on click, so the required options are validated even if the enabled
                // state is stale.
                if (!isRequiredFilled(NoticeReceiptActivity.this)) {
                    NoticeReceiptActivity.this.showToast("回执功能需设置选项1、2内容后保存");
                    return;
                }
                Intent intent = new Intent();
                ReceiptOptBean receiptOptBean = getReceiptOptBean();
                // The result travels as the same JSON extra key that onCreate reads, so a caller
                // can pass the returned string back in to reopen the receipt.
                intent.putExtra(KEY_NOTICE_RECEIPT_OPT_JSON, WhistleUtils.gson.toJson(receiptOptBean));
                intent.putExtra(KEY_NOTICE_MARK_RECEIPT_FLAG, 2);
                setResult(RESULT_OK, intent);
                NoticeReceiptActivity.this.finish();
            }
        });
        return saveButton;
    }

    /**
     * Appends one option row to optionContainer and registers its edit in optionEditTexts; both
     * keep the same order. An empty or blank optName leaves the row empty.
     */
    public final void addOptionView(String optName) {
        CountEditText countEditText;
        // childCount is the number of added rows before this one, so the new row is option
        // childCount + 3.
        int childCount = optionContainer.getChildCount();
        final String optHint;
        // True when this row is the eighth added row (childCount 7 reaches 8 - 1). Its hint
        // becomes option 10 plus the maximum suffix, and the add button is hidden.
        if (childCount >= RECEIPT_ADDED_MAX_OPTION_COUNT - 1) {
            optHint = StringHelper.newBuilderWith(RECEIPT_OPTION_NAME_PRE)
                    .append(optionContainer.getChildCount() + 3)
                    .append(RECEIPT_REACH_ALLOWED_MAX_OPTION_COUNT_SUFFIX)
                    .toString();
            addOptionButton.setVisibility(View.GONE);
        } else {
            optHint = StringHelper.newBuilderWith(RECEIPT_OPTION_NAME_PRE)
                    .append(optionContainer.getChildCount() + 3)
                    .toString();
        }
        countEditText = new CountEditText(this, true, optHint);
        countEditText.deleteButton.setOnClickListener(removeOptionListener);
        // The last allowed row gets no divider.
        if (childCount >= RECEIPT_ADDED_MAX_OPTION_COUNT - 1) {
            countEditText.divider.setVisibility(View.GONE);
        }
        // the delete button hands its option view to removeOptionListener
        countEditText.deleteButton.setTag(countEditText);
        EditText editText = countEditText.editText;
        // The edit's tag lets removeOptionListener reach the row's divider when it renumbers the
        // remaining rows.
        editText.setTag(countEditText);
        // The watcher is attached before any text is set, so prefilled text also updates the save
        // button.
        editText.addTextChangedListener(textWatcher);
        // The text is set while the edit holds focus, then focus is cleared.
        if (!TextUtils.isEmpty(optName.trim())) {
            editText.requestFocus();
            editText.setText(optName);
            editText.clearFocus();
        }
        optionEditTexts.add(editText);
        optionContainer.addView(countEditText);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_notice_receipt_activity);
        setIphoneTitle("回执");
        // A full-screen view with a black colour at about half alpha (0x7F). It is added as the
        // content view's last child and starts hidden.
        dialogMask = new View(this);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogMask.setBackgroundColor(0x7F000000);
        dialogMask.setVisibility(View.GONE);
        dialogMask.setLayoutParams(relativeLayoutParams);
        ViewGroup contentView = (ViewGroup)getContentView();
        contentView.addView(this.dialogMask);
        optionEditTexts = new ArrayList<>();
        firstOptionView = findViewById(R.id.cet1);
        secondOptionView = findViewById(R.id.cet2);
        firstOptionEdit = firstOptionView.editText;
        secondOptionEdit = secondOptionView.editText;
        addReceiptMouldButton = findViewById(R.id.btn_add_receipt_mould);
        optionContainer = findViewById(R.id.edit_text_container);
        deleteOptionButton = findViewById(R.id.btn_delete);
        // Only the title gets a 24-character limit and the content filter; the option rows are not
        // filtered here.
        InputFilter[] contentFilter = {new InputFilter.LengthFilter(24),
                EmailUtils.CONTENT_FILTER};
        receiptTitleEdit = findViewById(R.id.et_receipt_title);
        receiptTitleEdit.setFilters(contentFilter);
        addOptionButton = findViewById(R.id.btn_add_new_receipt);
        View remarkView = findViewById(R.id.setting_receipt_remark);
        TextView remarkTitle = remarkView.findViewById(R.id.setting_item_tv);
        remarkTitle.setText(R.string.setting_receipt_remark);
        remarkSwitch = remarkView.findViewById(R.id.setting_item_switch);
        remarkSwitch.switchButton.setChecked(false);
        remarkSwitch.checkedChangeListener = new ToggleFlagCheckListener(this);
        firstOptionEdit.addTextChangedListener(textWatcher);
        secondOptionEdit.addTextChangedListener(textWatcher);
        addReceiptMouldButton.setOnClickListener(clickListener);
        addOptionButton.setOnClickListener(clickListener);
        deleteOptionButton.setOnClickListener(new ShowDeletePopupListener(this, 500));
        // restore the receipt handed over by the caller
        String receiptOptJson = getIntent().getStringExtra(KEY_NOTICE_RECEIPT_OPT_JSON);
        // Gson returns null for a null string, so a missing extra leads to the else branch, which
        // hides the delete button.
        ReceiptOptBean bean = WhistleUtils.gson.fromJson(receiptOptJson, ReceiptOptBean.class);
        if (bean != null) {
            String title = bean.getReceipt_title();
            receiptTitleEdit.setText(title);
            List<String> options = bean.getReceipt_opt_ary();
            if (!MiscUtilsKt.isListEmpty(options)) {
                // Options 0 and 1 fill the fixed edits; each later option creates an added row,
                // numbered from 3 in order.
                for (int i = 0; i < options.size(); i++) {
                    String opt = options.get(i);
                    if (i == 0) {
                        firstOptionEdit.requestFocus();
                        firstOptionEdit.setText(opt);
                        firstOptionEdit.clearFocus();
                    } else if (i == 1) {
                        secondOptionEdit.requestFocus();
                        secondOptionEdit.setText(opt);
                        secondOptionEdit.clearFocus();
                    } else {
                        addOptionView(opt);
                    }
                }
                // Focus moves to the container so that no option edit keeps the cursor after the
                // refill.
                optionContainer.requestFocus();
            }
            if (bean.getWinfo_flag() == WINFO_FLAG_TRUE) {
                remarkSwitch.switchButton.setChecked(true);
            } else {
                remarkSwitch.switchButton.setChecked(false);
            }
            // The delete button is shown when the incoming receipt has a title or at least one
            // option.
            if (MiscUtilsKt.isListEmpty(options) && TextUtils.isEmpty(title)) {
                deleteOptionButton.setVisibility(View.GONE);
            } else {
                deleteOptionButton.setVisibility(View.VISIBLE);
            }
        } else {
            deleteOptionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the bean from the current form. Blank options are skipped, so later options close the
     * gaps. For example, fixed "A" and "B" with added rows "C", " ", "D" give [A, B, C, D].
     */
    private ReceiptOptBean getReceiptOptBean() {
        ArrayList<String> opts = new ArrayList<>();
        // The two fixed options are stored untrimmed, while added rows are stored trimmed.
        if (!TextUtils.isEmpty(firstOptionEdit.getText().toString().trim())) {
            opts.add(firstOptionEdit.getText().toString());
        }
        if (!TextUtils.isEmpty(secondOptionEdit.getText().toString().trim())) {
            opts.add(secondOptionEdit.getText().toString());
        }
        if (!MiscUtilsKt.isListEmpty(optionEditTexts)) {
            for (final EditText editText : optionEditTexts) {
                String optText = editText.getText().toString().trim();
                if (!TextUtils.isEmpty(optText)) {
                    opts.add(optText);
                }
            }
        }
        ReceiptOptBean receiptOptBean = new ReceiptOptBean();
        receiptOptBean.setReceipt_opt_ary(opts);
        receiptOptBean.setWinfo_flag(winfoFlag);
        // The title is stored as typed, without trimming.
        receiptOptBean.setReceipt_title(receiptTitleEdit.getText().toString());
        return receiptOptBean;
    }

    /**
     * Bound to each added row's delete button, whose tag holds its CountEditText.
     */
    public View.OnClickListener removeOptionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The view is removed first; the list entry is removed only when the tag is not null.
            CountEditText countEditText = (CountEditText) v.getTag();
            optionContainer.removeView(countEditText);
            if (countEditText != null) {
                optionEditTexts.remove(countEditText.editText);
            }
            int childCount = optionContainer.getChildCount();
            // After a removal there are fewer rows than the maximum, so adding is offered again.
            if (childCount < RECEIPT_ADDED_MAX_OPTION_COUNT) {
                addOptionButton.setVisibility(View.VISIBLE);
            }
            // Renumbers every remaining added row from option 3 and shows all dividers again. This
            // also drops the maximum suffix and shows the divider the last allowed row had hidden.
            // For example, removing option 4 of options 3, 4 and 5 renames the old option 5 to
            // option 4.
            for (int i = 0; i < optionEditTexts.size(); i++) {
                EditText etmp = optionEditTexts.get(i);
                etmp.setHint(StringHelper.newBuilderWith(RECEIPT_OPTION_NAME_PRE)
                        .append(RECEIPT_OPT_INDEX_OF_NEW_ADD_OPT + i + 1)
                        .toString());
                CountEditText ce = (CountEditText) etmp.getTag();
                ce.divider.setVisibility(View.VISIBLE);
            }
        }
    };
}
