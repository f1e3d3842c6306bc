package app.comments3

// The members of CommentThreadViewModel that wait, moved word for word: toggleFollow needs
// remoteSource.userActionApi (followUser/unfollowUser) and LibUser.isFollowing, and reportComment
// needs commentApi.reportComment, which exist nowhere. Stays out of the build (excluded-sources.txt);
// each goes back into the class when what it uses is in.

    fun toggleFollow(user: LibUser, source: String?) {
        if (!authManager.isLoggedIn()) return
        scope.launch(Dispatchers.IO) {
            if (user.isFollowing) {
                remoteSource.userActionApi.unfollowUser(user.id, source)
            } else {
                remoteSource.userActionApi.followUser(user.id, source)
            }

            // Flipped only after the request returns, so a throwing call leaves the flag as it
            // was.
            user.isFollowing = !user.isFollowing
        }
    }

    fun reportComment(target: Comment, sourceId: String) {
        scope.launch(Dispatchers.IO) {
            remoteSource.commentApi.reportComment(target, sourceId)
        }
    }

