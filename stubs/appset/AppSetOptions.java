package appset;

/**
 * Stand-in for Play services' app set client options (play-services-appset, which no registry
 * serves here). The client takes no options.
 */
public final class AppSetOptions {
}
