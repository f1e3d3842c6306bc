package appset;

import clients.ServiceClient;

/**
 * Stand-in for Play services' app set service client (play-services-appset, which no registry
 * serves here): a client whose service is an {@link AppSetServiceProxy}.
 */
public interface AppSetClient extends ServiceClient {
}
