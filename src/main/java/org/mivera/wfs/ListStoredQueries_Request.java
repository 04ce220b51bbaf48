/*
 * Marks a list-stored-queries request; RequestType builds it from the common parameters only.
 */
package org.mivera.wfs;

public class ListStoredQueries_Request extends WFSRequest {
}
