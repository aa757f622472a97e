package com.norbelor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Collects dialog options through chained setters; create() then builds a CustomAlertDialog and
 * applies them. Most options are read when create() runs. The button click listeners read the
 * builder's listener fields at click time, so changing those later still takes effect.
 */
public class CustomDialogBuilder
{
    // options
    /**
     * The custom view which will be displayed in the body.
     */
    private View customView = null;
    /**
     * The title's text.
     */
    protected CharSequence title = null;
    /**
     * The caption of the button in the title.
     */
    private String titleButtonString = null;
    /**
     * The dialog's icon. Currently it should lean on the title panel.
     */
    private Drawable icon = null;
    /**
     * The icons in item list.
     */
    Drawable[] icons = null;
    /**
     * The message body.
     */
    protected CharSequence message = null;
    /**
     * Whether the dialog can be cancelled.<br>
     * <i>NOTICE: it will be superseded by {@link #canceledOnTouchOutside}.
     * @see #canceledOnTouchOutside
     * @see Dialog#setCancelable(boolean)</i>
     */
    private boolean cancelable = true;
    /**
     * Whether the dialog can be cancelled when touched outside of the dialog.
     * @see Dialog#setCanceledOnTouchOutside(boolean)
     */
    private boolean canceledOnTouchOutside;
    /**
     * Whether dims the background.
     */
    private boolean dimBackground = true;
    /**
     * Set the type of the window. It is only applied when it lies between
     * {@link android.view.WindowManager.LayoutParams#FIRST_APPLICATION_WINDOW}
     * and {@link android.view.WindowManager.LayoutParams#LAST_SYSTEM_WINDOW}.
     */
    protected int windowType;
    /**
     * Set the gravity of the window.
     */
    protected int gravity = 0;
    /**
     * Set the padding of the window. Now only useful when gravity is bottom or
     * top.
     */
    private int windowPadding = 0;
    /**
     * Set the padding of the bottom of the ListView when there are no buttons.
     * A negative value uses the default window padding.
     */
    private int listBottomPadding = -1;
    /**
     * The only listener that will be triggered when the dialog is showed.
     */
    private DialogInterface.OnShowListener showListener = null;

    /**
     * Set false by setCustomView; the four paddings below are applied to the custom view's
     * container only when this is true.
     */
    private boolean hasCustomViewPadding;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;

    /**
     * The listener for the button in the title.
     */
    DialogInterface.OnClickListener titleButtonListener;
    /**
     * Notified when the dialog is cancelled.
     */
    public DialogInterface.OnCancelListener cancelListener;
    /**
     * Notify the {@link Dialog#dismiss()}.
     */
    public DialogInterface.OnDismissListener dismissListener;
    /**
     * Notify the {@link Dialog#onKeyDown(int, android.view.KeyEvent)}
     */
    private DialogInterface.OnKeyListener keyListener;
    /**
     * Notified when an item of the list view is selected.
     */
    private AdapterView.OnItemSelectedListener itemSelectedListener;
    /**
     * The items that will be displayed in list view.
     */
    private CharSequence[] items = null;
    /**
     * The list adapter of list view.
     */
    private ListAdapter adapter = null;
    /**
     * The cursor of list view.<br>
     * <i>NOTICE: It supersedes {@link CustomDialogBuilder#adapter} if it's not
     * null.</i>
     * 
     * @see Cursor
     * @see #adapter
     */
    private Cursor cursor = null;
    /**
     * The text column of cursor.<br>
     * <i>NOTICE: it will be effective only if the cursor is not null</i>
     * 
     * @see #cursor
     * @see android.widget.CheckedTextView
     */
    String textColumn = null;
    /**
     * The checked column of cursor.<br>
     * <i>NOTICE: it will be effective only if the cursor is not null</i>
     * 
     * @see #cursor
     * @see android.widget.CheckedTextView
     */
    String checkedColumn = null;
    /**
     * Whether the select list a single choice list.
     * 
     * @see #itemClickListener
     */
    boolean singleChoice = false;
    /**
     * The checked item will be rendered as checked for single choice list.
     * 
     * @see #singleChoice
     * @see #itemClickListener
     */
    int checkedItem;
    /**
     * Whether the select list a multi-choice list.
     * 
     * @see #singleChoice
     */
    private boolean multiChoice = false;
    /**
     * The checked items will be rendered as checked for multiple choice list.
     * 
     * @see #multiChoice
     * @see #multiChoiceListener
     */
    boolean[] checkedItems = null;
    /**
     * The operation of the item of multiple choice list.
     */
    DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
    /**
     * The listener for the item of the dialog
     */
    DialogInterface.OnClickListener itemClickListener;
    /**
     * The listener for positive button
     */
    DialogInterface.OnClickListener positiveButtonListener;
    /**
     * The listener for negative button
     */
    DialogInterface.OnClickListener negativeButtonListener;
    /**
     * The listener for neutral button
     */
    DialogInterface.OnClickListener neutralButtonListener;
    /**
     * The caption of the positive button contains the positive button.
     */
    private CharSequence positiveButtonText = null;
    /**
     * The caption of the negative button contains the negative button.
     */
    private CharSequence negativeButtonText = null;
    /**
     * The caption of the neutral button contains the neutral button.
     */
    private CharSequence neutralButtonText = null;
    
    /**
     * The headerView of the ListView
     */
    View headerView;
    /**
     * The footerView of the ListView
     */
    View footerView;

    /**
     * The button passed to the dialog's handler.
     */
    private int pendingButtonWhich;

    // layout
    protected final Context context;
    /**
     * Theme passed to each CustomAlertDialog this builder creates; the constructor also applies it
     * to the context's theme.
     */
    protected final int themeResId;
    protected final LayoutInflater inflater;
    /**
     * The dialog created by this builder.
     */
    protected CustomAlertDialog dialog;
    // styles
    /**
     * The color of the title text
     */
    private int titleTextColor;
    /**
     * The type passed to the dialog's handler. The handler is set up on show
     * when it is 3 or more.
     */
    private int dialogType;
    /**
     * Message text color and minimum lines, reloaded from the theme on every create.
     */
    protected int messageColor;
    private int messageMinLines;
    /**
     * The color of buttons' captions.
     */
    private ColorStateList buttonTextColor;
    /**
     * The color of the highlighted button's caption.
     */
    private static ColorStateList buttonTextColorHighlighted;
    /**
     * Shared by the horizontal line above the buttons and the vertical lines between them.
     */
    private int buttonSeparatorColor;
    /**
     * The color of normal button.
     */
    private int buttonBackgroundNormal;
    /**
     * The color of the pressed button.
     */
    private int buttonBackgroundPressed;
    /**
     * The color of the focused button.
     */
    private int buttonBackgroundFocused;
    /**
     * The button whose caption uses the highlighted color.
     */
    private int highlightedButton;
    /**
     * The background will be applied to the AlertDialog itself.<br>
     * <i>NOTICE: The color of the other part will be lost as the drawable will
     * SUPERSEDE it</i>
     */
    private Drawable background;
    
    /**
     * Uses the library's default dialog style.
     */
    public CustomDialogBuilder(Context context) {
        this(context, DialogStyle.HolaCustomDialog);
    }

    /**
     * applyStyle with force true writes the style into the context's own theme. It therefore also
     * affects later styled lookups made through this context, not just this dialog.
     */
    public CustomDialogBuilder(Context context, int resId) {
        this.themeResId = resId;
        this.context = context;
        //applyStyle
        context.getTheme().applyStyle(resId, true);
        inflater = LayoutInflater.from(context);
    }

    public CustomDialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public CustomDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
        return this;
    }
    
    /**
     * Clears hasCustomViewPadding, so the container gets no padding unless padding is set again
     * afterwards.
     */
    public CustomDialogBuilder setCustomView(View view) {
        customView = view;
        hasCustomViewPadding = false;
        return this;
    }

    /**
     * Apply the properties to the dialog.
     * 
     * @param dialog the specified dialog object
     */
    public void applyParams(Dialog dialog) {
        
        // load values from customDialogStyle, and build the content
        loadThemeColors();
        // Stays 0 on API 15 and lower, which always sends the window into the fitted-width branch
        // below.
        int adjust_wide_screen = 0;
        // Built before the window options. buildTitle puts the themed background on this builder's
        // dialog field, which create() assigns before calling here.
        View content = buildContent();

        // apply options to dialog
        if (canceledOnTouchOutside) {
            // setCanceledOnTouchOutside(true) also makes the dialog cancelable, so
            // setCancelable(false) is applied only when touch-outside cancelling is off.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        } else if (!cancelable) {
            dialog.setCancelable(cancelable);
        }
        // set listeners
        if (cancelListener != null) {
            // Each listener is set only when non-null, so whatever the dialog already has is kept.
            dialog.setOnCancelListener(cancelListener);
        }
        if (dismissListener != null){
            dialog.setOnDismissListener(dismissListener);
        }
        if (showListener != null) {
            dialog.setOnShowListener(showListener);
        }

        if (keyListener != null) {
            dialog.setOnKeyListener(keyListener);
        }

        // apply to window
        Window window = dialog.getWindow();

        if (!dimBackground) {
            // Dialog windows dim behind by default; clearing the flag leaves the background
            // undimmed.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        WindowManager.LayoutParams params = window.getAttributes();
        // windowType defaults to 0, below FIRST_APPLICATION_WINDOW (1). The window keeps its own
        // type unless a type in range is set.
        if (windowType >= WindowManager.LayoutParams.FIRST_APPLICATION_WINDOW
                && windowType <=
                WindowManager.LayoutParams.LAST_SYSTEM_WINDOW) {
            params.type = windowType;
        }
        // 0 means no gravity was chosen, so the window's default gravity stays.
        if (gravity != 0) {
            params.gravity = gravity;
        }

        if (windowPadding > 0) {
            // not only align top, but also align bottom
            boolean topMatch = (gravity & Gravity.TOP) != 0;
            boolean bottomMatch = (gravity & Gravity.BOTTOM) != 0;

            if (topMatch) {
                content.setPadding(0, windowPadding, 0, 0);
            }
            if (bottomMatch) {
                content.setPadding(0, content.getPaddingTop(), 0, windowPadding);
            }
        }

        //set the content
        try {
            // A failure here is swallowed, and the window attributes below are still applied.
            window.setContentView(content);
        } catch (Throwable ignored) {
        }
        // On older platforms or narrow screens, fit the window to the screen
        // width minus the window padding.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            adjust_wide_screen =
                    context.getResources().getDisplayMetrics().widthPixels;
        }
        // Example: a 480px-wide screen with a 16px window padding gets a 480 - 2*16 = 448px
        // window. Wider screens on API 16+ skip this and keep the existing width.
        if (adjust_wide_screen <= 480) {
            ViewGroup.LayoutParams param = null;
            if (customView != null) {
                param = customView.getLayoutParams();
            }
            //if customView has no explicit width and height
            if (param == null || param.width <= 0 || param.height <= 0) {
                // Applies only when the custom view lacks a positive width and height; otherwise
                // its own size decides. The shift by 1 doubles the padding to cover both sides.
                adjust_wide_screen = (0 == adjust_wide_screen
                        ? context.getResources().getDisplayMetrics().widthPixels
                        : adjust_wide_screen) -
                        (context.getResources().getDimensionPixelSize(
                        DialogDimen.hola_custom_dialog_window_padding)
                        << 1);
                params.width = adjust_wide_screen;
            }
        }
        // Type, gravity and width changes take effect only through this call.
        window.setAttributes(params);
    }

    /**
     * Create the dialog with the specified theme and apply the properties to
     * it.
     * 
     * @return the new dialog
     */
    public CustomAlertDialog create() {
        // Assigned before applyParams so buildTitle can reach the dialog's window for the
        // background.
        dialog = createDialog();
        applyParams(dialog);
        return dialog;
    }

    /**
     * Create and show the dialog with the specified theme and apply the
     * properties to it.
     * 
     * @return the new dialog, or <code>null</code> if it failed to show
     */
    public CustomAlertDialog show() {
        create();
        try{
            // A show failure is logged and gives null, though the dialog stays created and
            // assigned to the field.
            dialog.show();
            // Handler setup runs only after a successful show, and only when dialogType is 3 or
            // more.
            if (this.dialogType >= 3) {
                this.setupHandler();
            }
            return dialog;
        }catch(Throwable e){
            Log.w("CustomDialog", "Failed to show the dialog", e);
            return null;
        }
        
    }
    
    /**
     * Validates pendingButtonWhich, then gives the dialog a handler. The pending button falls back
     * to 0 when its caption is null, since no such button was added. It also falls back to 0 when
     * it is not one of the three button constants.
     */
    protected void setupHandler(){
        // reset the pending button if it has no caption
        switch (this.pendingButtonWhich) {
        case DialogInterface.BUTTON_NEGATIVE:
            if (negativeButtonText == null) {
                this.pendingButtonWhich = 0;
            }
            break;
        case DialogInterface.BUTTON_POSITIVE:
            if (positiveButtonText == null) {
                this.pendingButtonWhich = 0;
            }
            break;
        case DialogInterface.BUTTON_NEUTRAL:
            if (neutralButtonText == null) {
                this.pendingButtonWhich = 0;
            }
            break;
        default:
            this.pendingButtonWhich = 0;
            break;
        }

        // The handler binds to the calling thread's looper and uses the dialog as its callback.
        dialog.handler = new Handler(dialog);
        dialog.configure(dialogType, this.pendingButtonWhich, this.highlightedButton);
    }
    
    protected CustomAlertDialog createDialog(){
        // Overridable so subclasses can return their own dialog type; the theme given at
        // construction is reused.
        return new CustomAlertDialog(context, this.themeResId);
    }

    /**
     * Load theme colors from attributes.
     * 
     * @see TypedArray
     */
    private void loadThemeColors() {
        // Each theme attribute falls back to a resource default when customDialogStyle does not
        // set it. This runs on every create, so theme changes between creates are picked up.
        Resources res = context.getResources();
        /** default colors */
        int titleColorDefault =
                res.getColor(DialogColor.hola_custom_dialog_title_text_color_default);
        res.getColor(DialogColor.hola_custom_dialog_title_separator_color_default);
        ColorStateList buttonTextColorDefault =
                res.getColorStateList(DialogColor.hola_custom_dialog_button_text_color_default);
        ColorStateList buttonTextColorHighlightedDefault =
                res.getColorStateList(DialogColor.hola_custom_dialog_button_text_color_highlighted_default);
        int buttonSeparatorColorDefault =
                res.getColor(DialogColor.hola_custom_dialog_button_separator_color_default);
        int buttonBackgroundColorNormalDefault =
                res.getColor(DialogColor.hola_custom_dialog_button_background_color_normal_default);
        int buttonBackgroundColorPressedDefault =
                res.getColor(DialogColor.hola_custom_dialog_button_background_color_pressed_default);
        int buttonBackgroundColorFocusedDefault =
                res.getColor(DialogColor.hola_custom_dialog_button_background_color_focused_default);
        int messageColorDefault =
                res.getColor(DialogColor.hola_custom_dialog_message_text_color_default);
        int messageMinLinesDefault =
                res.getInteger(DialogInteger.hola_custom_dialog_message_text_min_lines_default);

        // The TypedArray must be recycled after the last read.
        TypedArray ta = context.getTheme()
                .obtainStyledAttributes(null, DialogStyleable.HolaCustomDialog, DialogAttr.customDialogStyle, 0);
        titleTextColor =
                ta.getColor(DialogStyleable.HolaCustomDialog_holaDialogTitleTextColor,
                        titleColorDefault);

        messageColor = ta.getColor(DialogStyleable.HolaCustomDialog_holaDialogMessageTextColor,
                    messageColorDefault);
        messageMinLines = ta.getInt(DialogStyleable.HolaCustomDialog_holaDialogMessageTextMinLines,
                messageMinLinesDefault);

        // getColorStateList takes no default, so null means unset and the default is filled in
        // here.
        buttonTextColor = ta.getColorStateList(DialogStyleable.HolaCustomDialog_holaDialogButtonTextColor);
        if (buttonTextColor == null) {
            buttonTextColor = buttonTextColorDefault;
        }
        // This field is static, so all builders share it and each load overwrites it.
        buttonTextColorHighlighted = ta.getColorStateList(
                DialogStyleable.HolaCustomDialog_holaDialogButtonTextColorHighlighted);
        if (buttonTextColorHighlighted == null) {
            buttonTextColorHighlighted = buttonTextColorHighlightedDefault;
        }
        buttonSeparatorColor = ta.getColor(
                DialogStyleable.HolaCustomDialog_holaDialogButtonSeparatorColor,
                buttonSeparatorColorDefault);
        buttonBackgroundNormal = ta.getColor(
                DialogStyleable.HolaCustomDialog_holaDialogButtonBackgroundColorNormal,
                buttonBackgroundColorNormalDefault);
        buttonBackgroundPressed = ta.getColor(
                DialogStyleable.HolaCustomDialog_holaDialogButtonBackgroundColorPressed,
                buttonBackgroundColorPressedDefault);
        buttonBackgroundFocused = ta.getColor(
                DialogStyleable.HolaCustomDialog_holaDialogButtonBackgroundColorFocused,
                buttonBackgroundColorFocusedDefault);

        // Null when the theme sets no background; buildTitle then leaves the layout's own
        // background.
        background = ta.getDrawable(DialogStyleable.HolaCustomDialog_holaDialogBackground);
        ta.recycle();
    }

    /**
     * Create, configure, and return the root view for the content.
     * 
     * @return the root view that contains the content
     */
    protected View buildContent() {
        // Children are appended in order, so the dialog reads top to bottom: message, custom view,
        // list, buttons.
        View container = buildTitle();
        LinearLayout contentParent = (LinearLayout)container.findViewById(DialogId.custom_dialog_content);
        // A null or empty message adds no view.
        if (!TextUtils.isEmpty(message)) {
            View messageParent = inflater.inflate(
                    DialogLayout.hola_custom_dialog_message,
                    contentParent, false);
            TextView messageView =
                    (TextView)messageParent.findViewById(DialogId.custom_dialog_message);
            messageView.setTextColor(messageColor);
            messageView.setText(message);
            messageView.setMinLines(messageMinLines);
            contentParent.addView(messageParent);

        }

        if (customView != null) {
            // if a view is specified, we put it in a container
            LinearLayout customContainer = new LinearLayout(context);
            customContainer.setGravity(Gravity.CENTER);
            // Layout params already on the view are kept. Otherwise a ListView fills the width and
            // other views wrap.
            if(customView.getLayoutParams() != null){
                customContainer.addView(customView);
            }else{
                customContainer.addView(customView, new LinearLayout.LayoutParams(
                        customView instanceof ListView ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            if(hasCustomViewPadding) {
                customContainer.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }

            // Weight 1 lets a ListView take the leftover height in the content column.
            if (customView instanceof ListView){
                contentParent.addView(customContainer, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            } else {
                contentParent.addView(customContainer);
            }

        }
        // Any one of items, adapter or cursor is enough to add a list.
        if(items != null || adapter != null || cursor != null){
            setupList(contentParent);
        }
        setupButtonPanel(contentParent);
        return container;
    }

    /**
     * Picks one adapter. Multi-choice ignores adapter and icons, and icons ignore cursor and
     * adapter. Otherwise cursor wins over adapter, which wins over items.
     */
    private void setupList(ViewGroup contentParent) {
        ListView listView = (ListView)inflater.inflate(DialogLayout.hola_custom_dialog_list,
                contentParent, false);
        // The list selector is set only on API 11+; below that each adapter sets row backgrounds
        // itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            listView.setSelector(createButtonBackground());
        }
        ListAdapter items;
        if(multiChoice){
            // if there are more than one choices to choose
            items =
                    cursor == null ? new MultiChoiceArrayAdapter(this, context,
                            DialogLayout.hola_custom_dialog_select_multi_choices,
                            android.R.id.text1, this.items, listView)
                            : new MultiChoiceCursorAdapter(this, context, cursor, false, listView);
            
        }else{
            int layout = 0;
            if(icons == null){
                // do not have icons
                if(singleChoice){
                    layout = DialogLayout.hola_custom_dialog_select_single_choice;
                }else{
                    layout = DialogLayout.hola_custom_dialog_select_item;
                }
                items =
                        cursor == null ? adapter != null ? adapter : new SingleChoiceArrayAdapter(
                                this, context, layout, android.R.id.text1,
                                this.items) : new SingleChoiceCursorAdapter(this, context,
                                layout, cursor, new String[] { textColumn },
                                new int[] { android.R.id.text1 });

            }else{
                // have icons
                if (singleChoice){
                    layout = DialogLayout.hola_custom_dialog_select_single_choice_with_icon;
                }else {
                    layout = DialogLayout.hola_custom_dialog_select_item_width_icon;
                }
                items =
                        new IconArrayAdapter(this, context, layout,
                        android.R.id.text1, this.items);
            }
        }
        // itemClickListener wins; the multi-choice listener is attached only when no item click
        // listener is set.
        if (itemClickListener != null) {
            listView.setOnItemClickListener(new SingleChoiceItemClickListener(this));
        } else if (multiChoiceListener != null) {
            listView.setOnItemClickListener(new MultiChoiceItemClickListener(this,listView));
        }
        if (itemSelectedListener != null) {
            listView.setOnItemSelectedListener(this.itemSelectedListener);
        }
        
        if (singleChoice) {
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        } else if (multiChoice) {
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        }

        // Headers and footers go in before setAdapter, which older platforms require.
        if (headerView != null) {
            listView.addHeaderView(headerView);
        }
        
        if (footerView != null) {
            listView.addFooterView(footerView);
        }
        
        listView.setAdapter(items);

        // checkedItem defaults to 0, so the first position is checked unless it is set to -1.
        if (-1 != checkedItem) {
            listView.setItemChecked(checkedItem, true);
        }

        // Without a button panel the list gets bottom padding. A negative listBottomPadding means
        // the window padding dimension, truncated to whole pixels.
        if (!hasButtons()) {
            int listBottomPaddingVal = listBottomPadding >= 0 ? listBottomPadding
                    : (int)context.getResources().getDimension(DialogDimen.hola_custom_dialog_window_padding);
            listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(),
                    listView.getPaddingRight(), listBottomPaddingVal);
        }
        contentParent.addView(listView);
    }

    private View buildTitle() {
        // Inflated without a parent, so layout params on the XML root are not applied.
        View container = inflater.inflate(DialogLayout.hola_custom_dialog, null, false);
        View titlePanel = container.findViewById(DialogId.custom_dialog_title_panel);
        TextView titleView = (TextView)container.findViewById(DialogId.custom_dialog_title);
        TextView titleButton = (TextView)container.findViewById(DialogId.custom_dialog_title_btn);
        View titleDivider = container.findViewById(DialogId.custom_dialog_title_divider);

        // A null title hides the whole title panel and divider, icon and title button included.
        if (title != null) {
            try {
                titleView.setText(title);
            } catch (Throwable ignored) {

            }
            titleView.setTextColor(titleTextColor);
            // Set an icon to the title
            if (icon != null) {
                ImageView iconView = (ImageView) container.findViewById(DialogId.custom_dialog_icon);
                iconView.setImageDrawable(icon);
                iconView.setVisibility(View.VISIBLE);
            }
            titleDivider.setVisibility(View.VISIBLE);
            
            
            // The title button is shown only when the caption is non-empty and a listener is set.
            if(!TextUtils.isEmpty(titleButtonString)&&titleButtonListener!=null){
                titleButton.setText(titleButtonString);
                titleButton.setOnClickListener(new PositiveButtonClickListener2(this));
                titleButton.setVisibility(View.VISIBLE);
            }else{
                titleButton.setVisibility(View.GONE);
            }
        } else {
            titlePanel.setVisibility(View.GONE);
            titleDivider.setVisibility(View.GONE);
        }
        // dialog is null when buildTitle runs before create(). When it is set, the window gets the
        // background and the layout goes transparent so the background shows through.
        if (background != null && dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(background);
            container.setBackgroundColor(Color.TRANSPARENT);
        }
        return container;
    }
    
    /**
     * Buttons are added positive, neutral, negative below API 14, and in reverse order from API
     * 14. Each add returns whether a button now precedes, so a separator goes only between two
     * present buttons. Example: with only positive and negative on API 14+, the order is negative,
     * separator, positive.
     */
    private void setupButtonPanel(LinearLayout contentParent) {
        if(hasButtons()){
            View buttonPanel = inflater.inflate(DialogLayout.hola_custom_dialog_button_panel, contentParent, false);
            LinearLayout buttonContainer = (LinearLayout)buttonPanel.findViewById(DialogId.custom_dialog_button_container);
            buttonPanel.findViewById(DialogId.custom_dialog_horizontal_separator).setBackgroundColor(buttonSeparatorColor);
            boolean wantSeparator = false;
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                wantSeparator = addPositiveButton(buttonContainer, wantSeparator);
                wantSeparator = addNeutralButton(buttonContainer, wantSeparator);
                addNegativeButton(buttonContainer, wantSeparator);
            } else {
                wantSeparator = addNegativeButton(buttonContainer, wantSeparator);
                wantSeparator = addNeutralButton(buttonContainer, wantSeparator);
                addPositiveButton(buttonContainer, wantSeparator);
            }
            contentParent.addView(buttonPanel);
        }
    }
    
    /**
     * True if any of the three captions is set; an empty string still counts.
     */
    private boolean hasButtons() {
        return negativeButtonText != null || neutralButtonText != null
                || positiveButtonText != null;
    }
    
    /**
     * Returns true once a button is added; when the caption is null it passes wantSeparator
     * through unchanged.
     */
    private boolean addNegativeButton(ViewGroup buttonPanel,
            boolean wantSeparator) {
        if (negativeButtonText != null) {
            if (wantSeparator)
                addButtonSeparator(buttonPanel);
            Button button = (Button)inflater.inflate(DialogLayout.hola_custom_dialog_button, buttonPanel, false);
            button.setId(DialogId.hola_custom_dialog_negative_button);
            button.setText(negativeButtonText);
            // Only the button named by highlightedButton gets the highlighted colors.
            button.setTextColor(highlightedButton == DialogInterface.BUTTON_NEGATIVE?buttonTextColorHighlighted:buttonTextColor);
            button.setBackgroundDrawable(createButtonBackground());
            button.setOnClickListener(new NegativeButtonClickListener(this));
            buttonPanel.addView(button);
            return true;
        } else {
            return wantSeparator;
        }
    }

    private boolean addPositiveButton(ViewGroup buttonPanel,
            boolean wantSeparator) {
        if (positiveButtonText != null) {
            if (wantSeparator)
                addButtonSeparator(buttonPanel);
            Button button = (Button)inflater.inflate(DialogLayout.hola_custom_dialog_button, buttonPanel, false);
            button.setId(DialogId.hola_custom_dialog_positive_button);
            button.setText(positiveButtonText);
            button.setTextColor(highlightedButton == DialogInterface.BUTTON_POSITIVE?buttonTextColorHighlighted:buttonTextColor);
            button.setBackgroundDrawable(createButtonBackground());
            button.setOnClickListener(new PositiveButtonClickListener(this));
            buttonPanel.addView(button);
            return true;
        } else {
            return wantSeparator;
        }
    }
    
    private boolean addNeutralButton(ViewGroup buttonPanel,
            boolean wantSeparator) {
        if (neutralButtonText != null) {
            if (wantSeparator)
                addButtonSeparator(buttonPanel);
            Button button = (Button)inflater.inflate(DialogLayout.hola_custom_dialog_button, buttonPanel, false);
            button.setId(DialogId.hola_custom_dialog_neutral_button);
            button.setText(neutralButtonText);
            button.setTextColor(highlightedButton == DialogInterface.BUTTON_NEUTRAL?buttonTextColorHighlighted:buttonTextColor);
            button.setBackgroundDrawable(createButtonBackground());
            button.setOnClickListener(new NeutralButtonClickListener(this));
            buttonPanel.addView(button);
            return true;
        } else {
            return wantSeparator;
        }
    }
    
    private void addButtonSeparator(ViewGroup buttonPanel){
        View separator = inflater.inflate(DialogLayout.hola_custom_dialog_button_separator, buttonPanel, false);
        separator.findViewById(DialogId.custom_dialog_button_separator).setBackgroundColor(buttonSeparatorColor);
        buttonPanel.addView(separator);
    }

    /**
     * Returns a new drawable each call, since one drawable instance tracks the state of one view.
     * StateListDrawable picks the first matching entry, so pressed must stay before focused, and
     * both before enabled.
     */
    protected StateListDrawable createButtonBackground() {
        //create state list drawable
        int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};
        int[] FOCUSED_STATE_SET = {android.R.attr.state_focused};
        int[] ENABLED_STATE_SET = {android.R.attr.state_enabled};
        
        ColorDrawable colorDrawableNormal = new ColorDrawable(buttonBackgroundNormal);
        ColorDrawable colorDrawablePressed = new ColorDrawable(buttonBackgroundPressed);
        ColorDrawable colorDrawableFocused = new ColorDrawable(buttonBackgroundFocused);
        
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(PRESSED_STATE_SET, colorDrawablePressed);
        stateListDrawable.addState(FOCUSED_STATE_SET, colorDrawableFocused);
        stateListDrawable.addState(ENABLED_STATE_SET, colorDrawableNormal);
        return stateListDrawable;
    }
}
