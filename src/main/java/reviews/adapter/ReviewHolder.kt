/*
 * Wraps one Review as a SortField; equality is instance identity.
 */
package reviews.adapter

import ru.zenvavo.client.model.review.Review

internal class ReviewHolder(val review: Review) : SortField
