/*
 * Contract for a source of feature datasets: it is initialised with an id and a configuration,
 * lists the datasets visible to a user, looks one up by type name and reports its caching
 * settings.
 */
package org.mivera.wfs;

import java.io.File;
import java.security.Principal;
import java.util.Collection;

public interface WFSDataSupplier  {
  void init(String id, Object config) throws Exception;
  String getNamespaceID();
  void getFeatureTypeList(Principal user, Collection<WFSFeatureDataset> result) throws Exception;
  WFSFeatureDataset getFeature(Principal user, String typename) throws Exception;
  int getCachingMinutes();
  boolean useCache();
  File getCacheDir();
}
