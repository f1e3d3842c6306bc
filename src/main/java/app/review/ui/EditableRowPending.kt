package app.review.ui

// Moved out of EditableRow word for word: the value button's click and the name field's save, which
// call the editor's saveJson and reviewSpoiler (in no file; the built editor reads each row's title
// and value when it sends). Until they go back a row's score stays as created and its typed name
// is kept in its title. This file stays out of the build.
internal fun EditableRow.pending(fragment: ReviewEditorFragment, s: CharSequence?) {
            setOnClickListener {
                with(fragment) {
                    saveJson {
                        // The position is looked up when clicked, so it follows the row's place
                        // after other rows are removed. A value that is not a number is passed as
                        // null.
                        reviewSpoiler(binding, position = indexOfChild(this@EditableRow), value = value.toDoubleOrNull())
                    }
                }
            }
                    with(fragment) {
                        saveJson {
                            reviewSpoiler(binding, position = indexOfChild(this@EditableRow), value = null to s.toString())
                        }
                    }
}
