package config;

/**
 * Stand-in for Play services' options marker of an API client (Api.ApiOptions, Play services,
 * which no registry serves): a client's options type implements it; it has no members.
 */
public interface Options {
}
