/*
 * Holds the parameters of a describe-feature-type request. RequestType fills only the TYPENAME
 * list, splitting each entry into a namespace and a name.
 */
package org.mivera.wfs;

public class DescribeFeatureType_Request extends WFSRequest {

  public String BBOX;
  public String TIME;
  public String PROPERTYNAME;
  public String SRSNAME;

  public final TypeNames TYPENAME = new TypeNames();

  public String OUTPUTFORMAT;

  public String MAXFEATURES;
}
