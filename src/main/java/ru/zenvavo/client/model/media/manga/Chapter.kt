/*
 * Models a chapter with its volume, number, title and the branches that carry it, and converts it
 * to and from JSON and writes it to a parcel. The JSON constructor hands branch parsing to
 * parseBranches, which gives every branch the chapter's local path. findBranch and toJson fall
 * back to the first branch whenever an exact match is not usable. equals and hashCode both start
 * from the id-and-branches identity in isSameChapter and baseHash.
 */
package ru.zenvavo.client.model.media.manga

import android.os.Parcel
import android.os.Parcelable
import app.manga.data.ChapterCreator
import org.json.JSONArray
import org.json.JSONObject
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.client.model.user.LibUser
import app.util2.optNonEmptyString

class Chapter(
  val id: Long,
  val volume: String,
  val number: String,
  val name: String = "",
  val itemNumber: Int = 0,
  var branches: List<Branch>? = null,
  var progress: Int = 1,
  var localPath: String? = null,
  val withBranches: Boolean = false,
  var error: String? = null
) : Parcelable {
  /**
   * id, volume, number and name are required, so getLong and getString throw JSONException when
   * one is missing; progress is not read and stays 1.
   */
  constructor(mediaId: Int, localPath: String?, obj: JSONObject) : this(
    id = obj.getLong("id"),
    volume = obj.getString("volume"),
    number = obj.getString("number"),
    name = obj.getString("name"),
    itemNumber = obj.optInt("itemNumber"),
    branches = parseBranches(obj, mediaId, localPath),
    localPath = localPath,
    withBranches = obj.optBoolean("withBranches"),
    error = optNonEmptyString("error", obj)
  )

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Builds on isSameChapter, then compares every remaining field.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Chapter) return false
    if (!isSameChapter(other)) return false
    if (volume != other.volume) return false
    if (number != other.number) return false
    if (name != other.name) return false
    if (itemNumber != other.itemNumber) return false
    if (progress != other.progress) return false
    if (localPath != other.localPath) return false
    if (withBranches != other.withBranches) return false
    if (error != other.error) return false
    return true
  }

  /**
   * Identity without progress or local state: same id and structurally equal branch lists.
   */
  fun isSameChapter(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Chapter) return false
    if (id != other.id) return false
    if (branches != other.branches) return false
    return true
  }

  /**
   * Hashes the same two fields isSameChapter compares; hashCode extends it.
   */
  fun baseHash(): Int {
    var result = id.hashCode()
    result = 31 * result + (branches?.hashCode() ?: 0)
    return result
  }

  fun hasLocalPath() = !localPath.isNullOrEmpty()

  /** A chapter whose copy failed ([error] is set) can't be read from the device. */
  fun isUnavailable() = error != null

  /**
   * One branch with withBranches true still counts as multiple.
   */
  fun hasMultipleBranches(): Boolean {
    return branches.orEmpty().count() > 1 || withBranches
  }

  fun findBranchById(branchId: Long?): Branch? {
    return branches.orEmpty().find { it.branchId == branchId }
  }

  /**
   * A null branch becomes branchId 0 without a local check, so findBranch returns the first
   * branch.
   */
  fun findBranchFor(branch: Branch?): Branch? {
    return findBranch(branch?.branchId ?: 0L, branch?.hasLocalPath() == true)
  }

  /**
   * Fixed write order that any reader must mirror; progress is included here, though neither JSON
   * form carries it.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.apply {
      writeLong(id)
      writeString(volume)
      writeString(number)
      writeString(name)
      writeInt(itemNumber)
      writeTypedList(branches?.toList())
      writeInt(progress)
      writeString(localPath)
      writeByte(if (withBranches) 1 else 0)
      writeString(error)
    }
  }

  override fun hashCode(): Int {
    var result = baseHash()
    result = 31 * result + volume.hashCode()
    result = 31 * result + number.hashCode()
    result = 31 * result + name.hashCode()
    result = 31 * result + itemNumber
    result = 31 * result + progress
    result = 31 * result + (localPath?.hashCode() ?: 0)
    result = 31 * result + withBranches.hashCode()
    result = 31 * result + (error?.hashCode() ?: 0)
    return result
  }

  companion object {
    @JvmField
    val CREATOR = ChapterCreator()

    /**
     * Returns null when "branches" is absent, an empty list for an empty array, otherwise one
     * Branch per element.
     */
    private fun parseBranches(obj: JSONObject, mediaId: Int, localPath: String?): List<Branch>? {
      val branchesJSON: JSONArray? = obj.optJSONArray("branches")
      if (branchesJSON != null) {
        return if (branchesJSON.length() <= 0)
          emptyList()
        else {
          val branches = buildList(branchesJSON.length()) {
            for (j in 0 until branchesJSON.length()) {
              val branchJSON = branchesJSON.getJSONObject(j)
              val id = branchJSON.getLong("id")
              // Missing, unparsable or non-positive ids become -1
              val branchId = optNonEmptyString("branchId", branchJSON).let {
                // "12" gives 12, while "0" or "x" gives -1.
                it?.toLongOrNull()?.takeIf { value -> value > 0L } ?: -1L
              }
              val formattedDate: String? = optNonEmptyString("formattedDate", branchJSON)
              val date: String? = optNonEmptyString("date", branchJSON)
              val miliseconds: String? = optNonEmptyString("dateMillis", branchJSON)
              // A value that is not a whole number gives null instead of failing.
              val dateMillis: Long? = when {
                miliseconds != null -> miliseconds.toLongOrNull()
                else -> null
              }
              // Duplicate teams collapse in toSet under Team's equality; a missing teams array
              // leaves teams null.
              val teams: Set<Team>? = branchJSON.optJSONArray("teams")?.let { teamsJSON ->
                buildList(teamsJSON.length()) {
                  for (k in 0 until teamsJSON.length()) {
                    val teamData = teamsJSON.getJSONObject(k)
                    this += Team(teamData, mediaId)
                  }
                }.toSet()
              }
              // A nested user with an id other than -1 wins; if that object is missing or its id
              // is -1, a top-level username becomes a LibUser with id -1, and with neither the
              // user stays null.
              val user: LibUser? = branchJSON.optJSONObject("user")?.let { userObj ->
                val id = userObj.optLong("id", -1L)
                if (id == -1L) null else LibUser(id, optNonEmptyString("username", userObj).orEmpty())
              } ?: optNonEmptyString("username", branchJSON)?.let { name ->
                LibUser(-1L, name)
              }
              val notify = branchJSON.optBoolean("notify")
              // Moderation is not read here, so it stays null.
              this += Branch(
                id = id,
                branchId = branchId,
                formattedDate = formattedDate,
                date = date,
                dateMillis = dateMillis,
                teams = teams,
                user = user,
                notify = notify,
                localPath = localPath
              )
            }
          }
          branches
        }
      } else {
        return null
      }
    }

    // Copies the chapter without its local path
    @JvmStatic
    fun copy(chapter: Chapter): Chapter {
      // The branch list is shared with the source, so its branches keep their own localPath.
      return Chapter(
        chapter.id, chapter.volume, chapter.number,
        chapter.name, chapter.itemNumber, chapter.branches,
        chapter.progress, null, chapter.withBranches,
        chapter.error
      )
    }
  }

  /**
   * Exact-id search runs only with several branches and a positive id. Example: branches 5 and 7,
   * request 9 with checkLocal true finds no id match, returns the first branch with a local path,
   * else branch 5.
   */
  fun findBranch(branchId: Long, checkLocal: Boolean): Branch? {
    return when {
      hasMultipleBranches() && branchId > 0L -> {
        findBranchById(branchId)?.let {
          return it
        }
        if (checkLocal) {
          branches?.firstOrNull { chapter ->
            chapter.hasLocalPath()
          }?.let {
            return it
          }
        }
        return branches?.firstOrNull()
      }
      else -> branches?.firstOrNull()
    }
  }

  fun toJson(branchId: Long?): JSONObject {
    return JSONObject().apply {
      put("id", id)
      put("volume", volume)
      put("number", number)
      put("name", name)
      put("itemNumber", itemNumber)
      put("branches", JSONArray().apply {
        // null or -1 writes every branch; any other id writes exactly one branch, or none when the
        // list is null or empty.
        if (branchId == null || branchId == -1L) {
          branches?.forEach { branch ->
            put(branch.toJson())
          }
        } else {
          // With several branches the matching id is preferred, else the first branch; branches 5
          // and 7 with id 7 write only branch 7.
          var b: Branch? = null
          if (hasMultipleBranches()) {
            b = findBranchById(branchId)
            if (b == null) {
              b = branches?.firstOrNull()
            }
          }
          if (b == null) {
            b = branches?.firstOrNull()
          }
          b?.let {
            put(it.toJson())
          }
        }
      })
      // withBranches is the computed value, and totalBranchesSize counts all branches even when
      // one was written; org.json's put removes a key given null, so a null list or error leaves
      // that key out.
      put("withBranches", hasMultipleBranches())
      put("totalBranchesSize", branches?.size)
      put("error", error)
    }
  }

  override fun toString(): String {
    return "Chapter(id=$id, volume=$volume, number=$number, name=$name, itemNumber=$itemNumber, branches=$branches, progress=$progress, localPath=$localPath, withBranches=$withBranches, error=$error)"
  }
}
