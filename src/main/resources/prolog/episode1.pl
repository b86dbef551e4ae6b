% Knowledge base of episode 1: the kitchen and the objects of the episode with their rdf types.
:- ensure_loaded(kitchen).

:- rdf_assert(kitchen:cup1, rdf:type, kitchen:'Cup').
:- rdf_assert(kitchen:plate1, rdf:type, kitchen:'DinnerPlate').
