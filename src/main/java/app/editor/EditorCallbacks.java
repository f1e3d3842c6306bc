/*
 * Declares the callbacks a rich-text editor uses to bind its formatting view and report selection
 * ranges, heading levels, cleared formatting and added or removed attachments, plus a request to
 * insert an attachment.
 */
package app.editor;

import ru.zenvavo.client.formatting.json.model.AttachmentData;
import ru.zenvavo.ui.widgets.edittext.EditTextFormattingView;

public interface EditorCallbacks {

    public void bindFormattingView(EditTextFormattingView formattingView);

    public void onSelectionChanged(int selStart, int selEnd);

    public void onAttachmentInserted(AttachmentData data);

    public void onAttachmentRemoved(AttachmentData data);

    public void onHeadingLevelChanged(int level);

    public void onFormatCleared();

    /**
     * Takes separate listeners for the attachment outcome and its progress.
     */
    void insertAttachment(AttachmentData data, AttachmentListener listener, ProgressListener progressListener);

}
