/*
 * Immutable UI event carrying a folder id and a moveTo id, compared by value so two events with
 * the same pair are equal.
 */
package app.folders;

import app.events.UiEvent;

public final class DeleteFolderEvent implements UiEvent {
    public final int folderId;
    public final int moveTo;

    public DeleteFolderEvent(int folderId, int moveTo) {
        this.folderId = folderId;
        this.moveTo = moveTo;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DeleteFolderEvent)) {
            return false;
        }
        DeleteFolderEvent deleteFolderEvent = (DeleteFolderEvent) obj;
        return this.folderId == deleteFolderEvent.folderId && this.moveTo == deleteFolderEvent.moveTo;
    }

    @Override
    public final int hashCode() {
        // Combines both ids as folderId*31+moveTo, consistent with equals; folderId 3 and moveTo 5
        // give 98, and large values just wrap.
        return (this.folderId * 31) + this.moveTo;
    }

    @Override
    public final String toString() {
        // For folderId 3 and moveTo 5 this yields DeleteFolderEvent(folderId=3, moveTo=5).
        StringBuilder sb = new StringBuilder("DeleteFolderEvent(folderId=");
        sb.append(this.folderId);
        sb.append(", moveTo=");
        sb.append(this.moveTo);
        sb.append(")");
        return sb.toString();
    }
}
