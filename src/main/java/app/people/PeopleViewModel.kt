package app.people

import androidx.lifecycle.SavedStateHandle
import api.ApiClient

/**
 * View model of the people lists: pages the model named by the saved-state key "model"
 * ("people" when absent) through [PeopleListViewModel].
 */
class PeopleViewModel(savedStateHandle: SavedStateHandle, remoteSource: ApiClient) :
    PeopleListViewModel(savedStateHandle, remoteSource)
