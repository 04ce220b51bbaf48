/*
 * Contract for one feature dataset: its identity and descriptive text, an active flag, its field
 * descriptions, receiving a bounding box, and appending its feature members to a list.
 */
package org.mivera.wfs;

import java.util.Collection;
import java.util.List;

public interface WFSFeatureDataset {
  String getId();
  String getDescription();
  String getAbstract();
  boolean isActive();
  void setBoundingBox(BoundedBy boundingBox);
  Collection<DescribeFeatureType_Response.Property> getFields() throws Exception;
  
  void getData(List<FeatureCollection.FeatureMember> members) throws Exception;
  
}
