package app.comments3;

/** Component that injects {@link CommentEditFragment}. */
public interface EditFragmentComponent {
}
