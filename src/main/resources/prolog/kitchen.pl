% The kitchen that every episode takes place in: its cupboards and drawers (the names that the
% kitchen view registers them under) with their rdf types. Loaded by the episodes' knowledge bases.
:- use_module(library(semweb/rdf_db)).
:- rdf_register_prefix(kitchen, 'http://example.org/kitchen#').

:- rdf_assert(kitchen:cupboard0, rdf:type, kitchen:'Cupboard').
:- rdf_assert(kitchen:cupboard1, rdf:type, kitchen:'Cupboard').
:- rdf_assert(kitchen:cupboard2, rdf:type, kitchen:'Cupboard').
:- rdf_assert(kitchen:cupboard3, rdf:type, kitchen:'Cupboard').
:- rdf_assert(kitchen:cupboard4, rdf:type, kitchen:'Cupboard').
:- rdf_assert(kitchen:cupboard5, rdf:type, kitchen:'Cupboard').
:- rdf_assert(kitchen:drawer0, rdf:type, kitchen:'Drawer').
:- rdf_assert(kitchen:drawer1, rdf:type, kitchen:'Drawer').
:- rdf_assert(kitchen:drawer2, rdf:type, kitchen:'Drawer').
:- rdf_assert(kitchen:drawer3, rdf:type, kitchen:'Drawer').
