package app.download.ui

// Cases of DownloadAdapter that wait for app/archive/ui/ItemViewHolder.kt and the archive queue
// screen (MediaQueueFragment, QueueEntry, QueueItem, FragmentHost, ChapterDownloadEntity) to
// compile; they go back when their callers come in.

    // The constructor of type 1:
    constructor(fragment: LifecycleOwner, callback: MediaQueueFragment, listeners: ArrayList<Any?>) : super() {
        type = 1
        host = fragment
        this.callback = callback
        this.listeners = listeners
    }

    // isForViewType:
            else -> list[position] is QueueEntry

    // onCreateViewHolder:
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(NPFog.d(2071641815), parent, false)
                return ItemViewHolder(view, host as FragmentHost, callback as MediaQueueFragment)
            }

    // onBindViewHolder:
            else -> {
                val queueItem = list[position] as QueueItem
                val h = holder as ItemViewHolder
                h.item = queueItem as QueueEntry
                if (!listeners.contains(holder) && listeners is ArrayList) {
                    listeners.add(holder)
                }
                val entity = h.item.entity
                val binding = h.binding
                val detailsView = binding.textViewDetails as TextView
                val text = if (entity is ChapterDownloadEntity) {
                    h.context.getString(NPFog.d(2070199709), entity.volume, entity.number)
                } else {
                    null
                }
                detailsView.setText(text)
                val teamLayout = binding.linearLayoutTeam
                val teamName = entity.teamName
                // A null or empty team name uses INVISIBLE, so the row keeps its space.
                teamLayout.setVisibility(if (teamName == null || teamName.length == 0) View.INVISIBLE else View.VISIBLE)
                (binding.textViewTeam as TextView).setText(entity.teamName)
                h.updateProgress(entity.progressBase, entity.totalCount, entity.percent)
                h.bindStatus(entity.status, entity.errorCount)
            }

    // onViewRecycled:
            else -> {
                val h = holder as ItemViewHolder
                if (listeners is ArrayList) {
                    listeners.remove(h)
                }
            }
