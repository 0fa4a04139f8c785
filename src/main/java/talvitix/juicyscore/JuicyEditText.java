package talvitix.juicyscore;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.widget.EditText;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * [EditText] that captures cut / copy / paste operations and forwards the clipboard text
 * to its clipboard listeners.
 */

@SuppressLint("AppCompatCustomView")
@SuppressWarnings("unused")
public class JuicyEditText extends EditText {

    /**
     * Gets the same clipboard events as the list listeners, always after them.
     */
    private ClipboardListener internalListener;
    private  List<ClipboardListener> listeners = new ArrayList<>();

    protected JuicyEditText()
    {
        super(null);
    }


    void setInternalOnCopyCutPasteListener(@Nullable ClipboardListener listener)
    {
        this.internalListener = listener;
    }

    /**
     * Notifies Juicyscore when the context menu is created.
     */
    @Override
    protected void onCreateContextMenu(ContextMenu menu)
    {
        super.onCreateContextMenu(menu);
        // Runs after the superclass has handled the menu.
        Juicyscore.notifyContextMenu();
    }

    /**
     * Reports to the tap timer when this view gains focus.
     * @param gainFocus true if the Edittext is focused false otherwise.
     * @param direction see the {@link #onFocusChanged(boolean, int, android.graphics.Rect)} method.
     * @param previouslyFocusedRect see the {@link #onFocusChanged(boolean, int, android.graphics.Rect)} method.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        if (gainFocus) {
            // If gaining focus, this event is often the result of a user's tap.
            TapTimer.reportTapInterval();
        }
    }

    /**
     * Intercepts standard clipboard events and forwards the clipboard text to the listeners.
     */
    @Override
    public boolean onTextContextMenuItem(int id) {

        // Let our parent run the action first, so cut and copy report the text they put on the
        // clipboard. Paste leaves the clipboard as it was and reports the text it inserted.
        boolean handled = super.onTextContextMenuItem(id);
        if(!listeners.isEmpty() || internalListener!=null)
            switch (id) {
                case android.R.id.cut:
                    notifyCut();
                    break;
                case android.R.id.copy:
                    notifyCopy();
                    break;
                case android.R.id.paste:
                    notifyPaste();
                    break;
            }
        return  handled;
    }


    /**
     * Interface definition for a callback to be invoked when the clipboard is used.
     */
    public interface ClipboardListener {
        void onPaste(String content);
        void onCut(String content);
        void onCopy(String content);
    }
    /**
     * Nothing is sent when the clipboard is empty or holds no text, so listeners never receive
     * null or an empty string.
     */
    private void notifyPaste()
    {
        String content=null;

        if(!TextUtils.isEmpty(content = getPrimaryClipText()))
        {
            for (ClipboardListener l:listeners)
                l.onPaste(content);

            if(internalListener!=null)
                internalListener.onPaste(content);
        }
    }

    /**
     * Same rule as paste: cut is reported only when the clipboard text is non-empty.
     */
    private void notifyCut()
    {
        String content=null;
        if(!TextUtils.isEmpty(content = getPrimaryClipText()))
        {
            for (ClipboardListener l:listeners)
                l.onCut(content);

            if(internalListener!=null)
                internalListener.onCut(content);
        }
    }
    /**
     * Same rule as paste: copy is reported only when the clipboard text is non-empty.
     */
    private  void notifyCopy()
    {
        String content=null;
        if(!TextUtils.isEmpty(content = getPrimaryClipText()))
        {
            for (ClipboardListener l:listeners)
                l.onCopy(content);

            if(internalListener!=null)
                internalListener.onCopy(content);
        }
    }

    /**
     * Reads only the first clip item's text. Returns null when there is no clipboard service, no
     * clip, zero items, or the item's text is empty.
     */
    @Nullable
    private String getPrimaryClipText()
    {
        String result=null;
        ClipboardManager clipboard = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if(clipboard!=null)
        {
            ClipData clipData = clipboard.getPrimaryClip();
            if(clipData!=null)
                if(clipData.getItemCount()>0)
                {
                    ClipData.Item item = clipData.getItemAt(0);
                    CharSequence sequence = item.getText();
                    if(!TextUtils.isEmpty(sequence))
                        result = String.valueOf(sequence);
                }
        }
        return  result;
    }

}
