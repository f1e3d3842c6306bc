package app.comments3;

/** Component that injects {@link CommentsFragment}. */
public interface FragmentComponent {
}
