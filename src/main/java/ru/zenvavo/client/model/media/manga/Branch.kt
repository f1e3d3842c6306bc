/*
 * Holds one branch of a chapter, with its dates, moderation state, teams and uploading user, and
 * carries it through JSON and Android parcels. equals compares only id, branchId and localPath.
 * Parcel writing follows a fixed field order. copy drops the local path but keeps every other
 * value.
 */
package ru.zenvavo.client.model.media.manga

import android.os.Parcel
import android.os.Parcelable
import app.core2.JsonConvertible
import app.manga.data.BranchCreator
import org.json.JSONObject
import ru.zenvavo.client.model.Moderation
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.client.model.user.LibUser
import util.putJsonValue

class Branch(
  val id: Long,
  val branchId: Long,
  val formattedDate: String? = null,
  val date: String? = null,
  val dateMillis: Long? = null,
  val moderation: Moderation? = null,
  val teams: Set<Team>? = null,
  val user: LibUser? = null,
  var notify: Boolean = false,
  var localPath: String? = null,
  var error: String? = null
) : Parcelable, JsonConvertible {

  /**
   * Sorts the teams by their natural order and joins their names with " & ", so teams named A and
   * B give "A & B"; returns null when the set is null or empty.
   */
  fun joinTeamNames(): String? {
    return if (teams.isNullOrEmpty()) {
      null
    } else {
      buildString {
        teams.sorted().forEachIndexed { index, team ->
          if (index > 0) {
            append(" & ")
          }
          append(team.name)
        }
      }
    }
  }

  override fun describeContents() = 0

  override fun equals(other: Any?) = other is Branch
      && other.id == id
      && other.branchId == branchId
      && other.localPath == localPath

  override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + branchId.hashCode()
    result = 31 * result + (formattedDate?.hashCode() ?: 0)
    result = 31 * result + (date?.hashCode() ?: 0)
    result = 31 * result + (teams?.hashCode() ?: 0)
    result = 31 * result + (user?.hashCode() ?: 0)
    result = 31 * result + (localPath?.hashCode() ?: 0)
    result = 31 * result + (error?.hashCode() ?: 0)
    return result
  }

  /**
   * Writes identity, dates, teams, user and notify; moderation, localPath and error are not
   * written.
   */
  override fun toJson(): JSONObject {
    return JSONObject().apply {
      put("id", id)
      putJsonValue("branchId", branchId)
      putJsonValue("formattedDate", formattedDate)
      putJsonValue("date", date)
      putJsonValue("dateMillis", dateMillis)
      putJsonValue("teams", teams)
      putJsonValue("user", user)
      putJsonValue("notify", notify)
    }
  }

  /**
   * An empty string counts as no path.
   */
  fun hasLocalPath() = !localPath.isNullOrEmpty()

  override fun toString(): String {
    return "Branch(id=$id, branchId=$branchId, formattedDate=$formattedDate, date=$date, dateMillis=$dateMillis, moderation=$moderation, teams=$teams, user=$user, notify=$notify, localPath=$localPath, error=$error)"
  }

  /**
   * Fields go out in a fixed order that any reader of this parcel has to follow; a null dateMillis
   * is written as -1L, and notify as a single byte, 1 or 0.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.apply {
      writeLong(id)
      writeLong(branchId)
      writeString(formattedDate)
      writeString(date)
      writeValue(dateMillis ?: -1L)
      writeParcelable(moderation, flags)
      writeTypedList(teams?.toList())
      writeParcelable(user, flags)
      writeByte(if (notify) 1 else 0)
      writeString(localPath)
      writeString(error)
    }
  }

  companion object {
    @JvmField
    val CREATOR = BranchCreator()

    // Copies the branch without its local path
    @JvmStatic
    fun copy(branch: Branch): Branch {
      // Passes null as localPath; teams, user and moderation are the same instances as in the
      // source branch.
      return Branch(
        branch.id, branch.branchId, branch.formattedDate, branch.date,
        branch.dateMillis, branch.moderation, branch.teams, branch.user,
        branch.notify, null, branch.error
      )
    }
  }
}
