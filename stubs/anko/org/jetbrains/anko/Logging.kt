// Stand-in for Anko (org.jetbrains.anko, not served by any registry): only the members this app calls.
package org.jetbrains.anko

interface AnkoLogger
